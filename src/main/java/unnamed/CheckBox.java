/*
 * Draws a 10x10 toggle box into a sprite inserted at layer index 0 of its screen, and rebuilds the
 * whole image after each state change. A fire key press reaches toggle, which flips the state and
 * reports an event of type 3 to the owner. setChecked changes the state and redraws without
 * notifying the owner.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class CheckBox extends Control {
   private Sprite sprite;
   public boolean checked = false;

   public CheckBox(AppScreen screen, int x, int y, String tip) {
      super(screen, x, y, true, false, tip);
      this.width = 10;
      this.height = 10;
      // The blank image only gives the sprite its size; drawBox replaces it straight away.
      this.sprite = new Sprite(Image.createImage(this.width, this.height));
      this.sprite.setPosition(x, y);
      screen.insert(this.sprite, 0);
      this.drawBox(13158600);
   }

   public final void toggle() {
      this.checked = !this.checked;
      this.pressed = false;
      this.drawBox(13158600);
      // The event is sent after the redraw, so an owner that reads checked sees the new value.
      this.owner.handleEvent(new Event(3, this));
   }

   private void drawBox(int color) {
      // A fresh image is built on every call and then swapped into the sprite.
      Image image = Image.createImage(this.width, this.height);
      Graphics graphics = image.getGraphics();
      graphics.setColor(0);
      graphics.drawRect(0, 0, this.width - 1, this.height - 1);
      graphics.setColor(color);
      graphics.fillRect(1, 1, this.width - 2, this.height - 2);
      // When checked, two diagonals from (1,1) to (8,8) and from (8,1) to (1,8) cross inside the
      // 1-pixel border.
      if(this.checked) {
         graphics.setColor(0);
         graphics.drawLine(1, 1, this.width - 2, this.height - 2);
         graphics.drawLine(this.width - 2, 1, 1, this.height - 2);
      }

      this.sprite.setImage(image, image.getWidth(), image.getHeight());
      MainCanvas.instance.repaintAll();
   }

   public final boolean handleKey(int keyCode) {
      // Only the FIRE game action toggles; returning false leaves any other key for the caller to
      // handle.
      if(MainCanvas.instance.getGameAction(keyCode) != Canvas.FIRE) {
         return false;
      }

      this.toggle();
      return true;
   }

   public final void setChecked(boolean checked) {
      this.checked = checked;
      this.drawBox(13158600);
      MainCanvas.instance.repaintAll();
   }

   public final void setVisible(boolean visible) {
      this.sprite.setVisible(visible);
   }
}

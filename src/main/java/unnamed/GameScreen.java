/*
 * Builds a three-reel slot screen. The constructor derives layout positions from the inherited
 * origin, loads the symbol image and the strip and payout tables, and creates one Reel per strip.
 * It then adds the title, credits, panel and background and repaints the whole canvas. animateDrop
 * picks a stop for each reel from the context, plays a sound, and scrolls the reels through 66
 * steps so they come to rest one after another, repainting only the reel area after each step. The
 * setup order matters because createColumns reads symbolImage, reelStrips, rowOrder and the layout
 * fields.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen extends BaseScreen {

    public GameScreen(AppContext appContext, int credits) throws IOException {
        super(appContext);
        panelX = originX + 21;
        panelY = originY + 10;
        reelX = panelX + 6;
        reelY = panelY + 5;
        reelSpacing = 36;
        statusX = originX + 25;
        statusY = originY + 95;
        frameWidth = 24;
        frameHeight = 24;
        symbolHeight = 24;
        reels = new Reel[3];
        symbolImage = ImageLoader.load(
                (new StringBuffer()).append(appContext.imagePath).append("4.png").toString());
        initRowOrder();
        initTables();
        createColumns();
        initBase();
        addTitle();
        setCredits(credits);
        addPanel();
        addBackground();

        MainCanvas.instance.repaintAll();
    }

    private void initRowOrder() {
        rowOrder = (new int[]{
            5, 2, 8, 11, 12, 7, 9
        });
    }

    private void createColumns() throws IOException {
        for (int i = 0; i < reels.length; i++) {
            prepareStrip(reelStrips[i]);
            // Each reel gets its own 24x24-frame Sprite over the shared symbol image. Reels sit 36
            // pixels apart, so reel i starts at reelX + 36i, for example reelX + 72 for the third.
            reels[i] = new Reel(context,
                    new Sprite(symbolImage, frameWidth, frameHeight),
                    symbolHeight, reelStrips[i], reelX + i * reelSpacing, reelY);
            // Starts each reel half a symbol, 12 pixels, into its strip.
            reels[i].scrollTo(symbolHeight / 2, rowOrder);
        }

        drawFrame();
    }

    public final void animateDrop() {
        for (int i = 0; i < reels.length; i++) {
            // All stops are chosen up front from the current bet, before any reel moves.
            reels[i].targetStop = context.nextStop(bet);
        }

        MidiPlayer.play(0);

        try {
            Thread.sleep(100L);
        } catch (InterruptedException ignored) {
        }

        // The first reel stops first, then the second, then the third.
        for (int step = 65; step >= 0; step--) {
            // Offsets run from 650 down to 0 in steps of 10. Reel 0 skips steps below 26, so it
            // last moves at offset 260, reel 1 last moves at 130, and reel 2 runs on to 0.
            for (int reel = 0; reel < reels.length; reel++) {
                switch (reel) {
                    case 0:
                        if (step < 26)
                            continue;
                        break;

                    case 1:
                        if (step < 13)
                            continue;
                        break;
                }
                reels[reel].scrollTo(step * 10, rowOrder);
                // On a reel's last step its offset is snapped to a whole cell: step 26 matches
                // reel (26-26)/13 = 0, step 13 matches reel 1, and step 0 matches reel 2.
                if (step <= 26 && step % 13 == 0 && reel == (26 - step) / 13) {
                    reels[reel].scrollTo(BaseScreen.snapToCell(step * 10, symbolHeight), rowOrder);
                }
            }

            // One repaint per step, after every reel has moved, so all reels change in the same
            // frame.
            drawFrame();
        }
    }

    private void drawFrame() {
        // The clip spans 3*36 - 12 = 96 pixels across the reels and three 24-pixel symbols plus
        // two pixels above them, 74 high.
        MainCanvas.instance.repaintClip(reelX, reelY - 2, 3 * reelSpacing - 12, 3 * symbolHeight + 2);
    }

    private void addBackground() throws IOException {
        Image image = ImageLoader.load(
                (new StringBuffer()).append(context.imagePath).append("11.png").toString());
        backgroundSprite = new Sprite(image);
        backgroundSprite.setPosition(0, -1);
        context.insert(backgroundSprite, 0);
        // The image sits one pixel above the top, so only height - 1 of its rows are visible, and
        // that is the value passed here.
        setHeaderHeight(image.getHeight() - 1);
    }

    private void initTables() {
        // Three strips of 20 entries each, using symbols 0 to 6; symbol 6 appears once per strip
        // and in no winCombos entry.
        reelStrips = (new int[][]{
            new int[]{
                0, 0, 0, 0, 0, 1, 1, 1, 1, 2,
                2, 2, 3, 4, 4, 4, 5, 5, 5, 6},

            new int[]{
                0, 0, 1, 1, 1, 1, 2, 2, 2, 2,
                3, 4, 4, 4, 5, 5, 5, 5, 5, 6},

            new int[]{
                0, 0, 0, 1, 1, 1, 1, 2, 2, 2,
                2, 3, 4, 5, 5, 5, 5, 5, 5, 6}
        });

        winCombos = (new int[][]{
            new int[]{0, 0, 0}, new int[]{1, 1, 1}, new int[]{
                2, 2, 2
            }, new int[]{3, 3, 3}, new int[]{4, 4, 4}, new int[]{
                5, 5, 5
            }, new int[]{5, 5, -1}, new int[]{5, -1, -1}
        });

        // Eight values, as many as winCombos has entries, listed in the same order from 500 down
        // to 2.
        payouts = (new int[]{
            500, 100, 50, 20, 15, 10, 5, 2
        });
    }

    private void addTitle() throws IOException {
        titleSprite = new Sprite(ImageLoader.load(
                (new StringBuffer()).append(context.imagePath).append("5.png").toString()));
        titleSprite.setPosition(panelX, panelY);
        context.insert(titleSprite, 0);
    }

    private void addPanel() throws IOException {
        panelSprite = new Sprite(ImageLoader.load(
                (new StringBuffer()).append(context.imagePath).append("8.png").toString()), 100, 74);
        // Cut into 100x74 frames and placed 3 pixels inside the panel; unlike the title and
        // background, it is not inserted into the context here.
        panelSprite.setPosition(panelX + 3, panelY + 3);
    }
}

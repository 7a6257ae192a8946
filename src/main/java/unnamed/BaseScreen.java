package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The slot machine's base, drawn on a game screen (context): the layout that the machine sets, its
 * reels and tables, the bet, and the spin. The credits are the player's balance
 * (Account.current().balance), shown in the header; the bet and the last win are shown on the
 * status line.
 */
public abstract class BaseScreen {
	public AppContext context;

	/** The machine's top-left corner; it is laid out from here. */
	public int originX;
	public int originY;

	public int panelX;
	public int panelY;
	public int reelX;
	public int reelY;
	public int reelSpacing;
	public int statusX;
	public int statusY;
	public int frameWidth;
	public int frameHeight;
	public int symbolHeight;

	public Reel[] reels;
	public Image symbolImage;
	/** The frame of the symbol sheet for each symbol index. */
	public int[] rowOrder;
	public int[][] reelStrips;
	/** The payline's symbols, reel by reel, that win payouts[k] times the bet; -1 is any symbol. */
	public int[][] winCombos;
	public int[] payouts;
	public int bet = 1;

	public Sprite titleSprite;
	public Sprite panelSprite;
	public Sprite backgroundSprite;

	private Label creditsLabel;
	private Label statusLabel;
	private int win;

	public BaseScreen(AppContext context) {
		this.context = context;
		// The machine reaches from the title at originX + 21 to the status line at originY + 95:
		// about 150 by 120 pixels, centred on the screen.
		this.originX = (context.width - 150) / 2;
		this.originY = (context.height - 120) / 2;
	}

	/** Turns the reels until each rests with its targetStop on the payline. */
	public abstract void animateDrop();

	/** Adds the credits and the status line to the screen. */
	public final void initBase() {
		creditsLabel = new Label(context, 4, 0, "", 0xFFFFFF);
		context.add(creditsLabel);
		statusLabel = new Label(context, statusX, statusY, "", 0x000000);
		context.add(statusLabel);
		showStatus();
	}

	/** Sets and shows the credits, which are the player's balance. */
	public final void setCredits(int credits) {
		Account.current().balance = credits;
		creditsLabel.setText(new StringBuffer().append("Credits ").append(credits).toString());
	}

	/** The header along the top is height pixels high; the credits are centred in it. */
	public final void setHeaderHeight(int height) {
		creditsLabel.y = (height - MainCanvas.enLocale.fontHeight()) / 2;
		context.refresh();
	}

	public final void setBet(int bet) {
		this.bet = bet;
		this.win = 0;
		showStatus();
	}

	/** Shuffles a strip in place, so that equal symbols do not all sit together on the reel. */
	public final void prepareStrip(int[] strip) {
		for (int i = strip.length - 1; i > 0; i--) {
			int j = context.random.nextInt(i + 1);
			int symbol = strip[i];
			strip[i] = strip[j];
			strip[j] = symbol;
		}
	}

	/** offset rounded to the nearest whole number of cells. */
	public static int snapToCell(int offset, int cellHeight) {
		return (offset + cellHeight / 2) / cellHeight * cellHeight;
	}

	/**
	 * Takes the bet from the credits and turns the reels. The first of winCombos that the payline
	 * matches pays payouts[k] times the bet into the credits, and the panel lights up. Returns the
	 * win.
	 */
	public final int spin() {
		setCredits(Account.current().balance - bet);
		win = 0;
		showStatus();
		animateDrop();
		for (int k = 0; k < winCombos.length; k++) {
			if (matches(winCombos[k])) {
				win = payouts[k] * bet;
				break;
			}
		}
		if (win > 0) {
			setCredits(Account.current().balance + win);
			showStatus();
			context.insert(panelSprite, 0);
			for (int i = 0; i < 6; i++) {
				panelSprite.setFrame(i % panelSprite.getRawFrameCount());
				MainCanvas.instance.repaintAll();
				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
				}
			}
			context.remove(panelSprite);
		}
		showStatus();
		return win;
	}

	private boolean matches(int[] combo) {
		for (int i = 0; i < reels.length; i++) {
			if (combo[i] != -1 && combo[i] != reelStrips[i][reels[i].targetStop]) {
				return false;
			}
		}
		return true;
	}

	private void showStatus() {
		StringBuffer text = new StringBuffer().append("Bet ").append(bet);
		if (win > 0) {
			text.append("   Win ").append(win);
		}
		statusLabel.setText(text.toString());
	}
}

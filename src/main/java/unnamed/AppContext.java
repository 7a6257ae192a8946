package unnamed;

import java.util.Random;

/**
 * A full-screen game screen with a name and an id. Its pictures are under /img/ and the id in five
 * digits: id 3 gives /img/00003/.
 */
public class AppContext extends AppScreen {
	public short id;
	public String imagePath;

	/** The games' chance: the table's rolls and the reels' stops. */
	Random random = new Random();

	public AppContext(String name, short id) {
		super(name, 0, 0, MainCanvas.instance.getWidth(), MainCanvas.instance.getHeight(), false, true, true);
		this.id = id;
		StringBuffer digits = new StringBuffer().append(id);
		while (digits.length() < 5) {
			digits.insert(0, '0');
		}
		this.imagePath = new StringBuffer().append("/img/").append(digits.toString()).append('/').toString();
	}

	/**
	 * A random stop for a reel of the slot machine: an index into its strip of 20 symbols. The bet
	 * does not change the odds.
	 */
	public int nextStop(int bet) {
		return random.nextInt(20);
	}
}

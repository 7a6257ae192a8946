/*
 * Shows a lobby of games as one row of 24-pixel icons per category, moves a cursor over it with
 * horizontal paging, and opens per-game menus to install, run, delete or join a waiting list,
 * while also reacting to invitation and server events. The constructor fills the fixed category
 * vectors and a parallel array of sprites, then starts a timer task and a background thread that
 * syncs thumb points with the server. Each key press updates the cursor, topCategory and
 * scrollOffsets and ends in layoutItems, which shows and places the sprites; afterPaint then draws
 * waiting highlights, the cursor frame and, after a few idle ticks, a description tooltip. The
 * static waitingSlots table is copied onto the entries on every paint, so any change to a waiting
 * slot must be written to both. The accept-or-decline dialog for an incoming invitation runs on
 * its own thread so that handleInvite returns at once.
 */
package unnamed;

import com.misterthumb.tiger.DefaultMIDlet;

import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A full-screen AppScreen registered under the name WinLobby. Fields index games by category and
 * position, while the cursor holds screen coordinates that become game indices only when combined
 * with topCategory and scrollOffsets.
 */
public final class LobbyWindow extends AppScreen {
    /**
     * Records the last invitation step: -1 before any, 10 after accepting, 60 after declining, 20
     * on a response, 30 on server termination, 40 after a failure and 50 when kicked out. Only
     * handleInviteFailed reads it, to skip the failure dialog after a decline.
     */
    private int state;
    /**
     * Screen position of the selection: row runs from 0 to visibleCategories - 1 and column from 0
     * to iconsPerRow - 1. afterPaint draws the cursor frame straight from these two values.
     */
    public Cell cursor = new Cell();

    /**
     * Timer task that counts idle half-second ticks; onDestroy cancels it.
     */
    private TimerTask refreshTask;
    /**
     * Ticks since the last key press, written by the timer thread; handleKeyPress resets it to 0
     * and afterPaint shows the tooltip once it reaches 3.
     */
    private int tickCount;
    /**
     * Contents of record 10, loaded by updateUserPoints. When the record is absent, 100 zero bytes
     * are stored and the field gets a new zeroed array of the same size.
     */
    private byte[] savedData;
    /**
     * Top of the footer strip, 37 pixels above the bottom edge; the bar sprite and the username
     * label sit here. It is evaluated once when the class loads, so MainCanvas.instance must exist
     * by then.
     */
    public static final int bottomY =
                    MainCanvas.instance.getHeight() - 37;

    public static final int statusY = bottomY;
    /**
     * The TP label sits 14 pixels below the username line, e.g. at 208 + 14 = 222 on a
     * 245-pixel-high screen.
     */
    public static final int tpLabelY = bottomY + 14;

    private static int visibleCategories;
    private static int iconsPerRow;

    /**
     * One Vector of GameEntry per category, filled only in the constructor. Index i here matches
     * gameSprites[i], scrollOffsets[i] and waitingSlots[i].
     */
    private Vector[] categoryGames = new Vector[3];
    /**
     * Display titles for the three categories, index-aligned with categoryGames.
     */
    private String[] categoryTitles = new String[3];
    private Sprite barSprite;

    /**
     * Icon sprites, gameSprites[c][g] for game g of category c. They are created hidden and made
     * visible only by layoutItems, for the slots on screen.
     */
    private Sprite[][] gameSprites = new Sprite[3][];

    private Sprite nextPageSprite;
    private Sprite prevPageSprite;

    /**
     * Waiting-list slot for each game, or -1 when not waiting, indexed like categoryGames. It is
     * static and filled only while null, so a later LobbyWindow keeps the slots an earlier one
     * recorded; afterPaint copies it onto the entries.
     */
    private static int[][] waitingSlots = new int[3][];
    /**
     * Index of the first shown game in each category's row. Only the row under the cursor scrolls,
     * through LEFT and RIGHT.
     */
    private int[] scrollOffsets = new int[3];
    /**
     * Category shown on screen row 0; screen row r shows category topCategory + r.
     */
    private int topCategory;
    private Image highlightImage;
    private Label tpLabel;

    /**
     * Builds the fixed layout, category lists and icon sprites, places the first page, then starts
     * the tooltip timer and the background points update. layoutItems must run after gameSprites
     * is filled, since it indexes the sprites of every visible category.
     */
    public LobbyWindow() {
        super("WinLobby", 0, 0, MainCanvas.instance.getWidth(), MainCanvas.instance
                                    .getHeight(), false, true, true);
        super.fillColor = 2125;
        super.borderColor = 2125;
        // visibleCategories counts the category rows on screen, capped at the three categories.
        // iconsPerRow counts the icons per row, each 28 pixels wide after a 38-pixel margin. For a
        // 176-pixel-wide screen: (176 - 38) / 28 = 4 icons.
        visibleCategories = Math.min(3, 4);
        iconsPerRow = (super.width - 38) / 28;
        this.state = -1;
        // afterPaint draws this highlight over each visible icon whose game holds a waiting slot.
        this.highlightImage = ImageLoader.load(
                                    "/img/00000/15.png");
        ImageLoader.load("/img/00000/16.png");
        Image arrowImage = ImageLoader.load(
                                    "/img/00000/13.png");

        // The unflipped image serves the next-page arrow; layoutItems positions both arrows and
        // adds or removes them for the cursor row.
        this.nextPageSprite = new Sprite(arrowImage);

        // The previous-page arrow is the next-page arrow flipped horizontally.
        Image flippedImage = Image.createImage(arrowImage, 0, 0, arrowImage
                                                    .getWidth(), arrowImage.getHeight(),
                                                    Sprite.TRANS_MIRROR);

        this.prevPageSprite = new Sprite(flippedImage);

        this.barSprite = new Sprite(ImageLoader.load(
                                        "/img/00000/20.png"));

        // The bar starts at x 19, the same left edge as the first icon column.
        this.barSprite.setPosition(19, bottomY);

        this.insert(this.barSprite, 0);

        // The username is read once here and not refreshed later, unlike tpLabel.
        add(new Label(this, 49, statusY, Account
                    .getUsername(), 16777215));

        // Starts at TP: 0 and is rewritten by updateUserPoints and after a sign-in on the install
        // path.
        this.tpLabel = new Label(this, 49, tpLabelY, "TP: 0",
                                    16777215);
        add(this.tpLabel);

        categoryTitles[0] = "Single Player Games";
        categoryTitles[1] = "Multi Player Games";
        categoryTitles[2] = "Communication Tools";

        for (int k = 0; k < 3; k++) {
            this.categoryGames[k] = new Vector();
        }

        this.categoryGames[0].addElement(new GameEntry(19, "MT Messenger",
                                                "Send instant messages when you are moving!",
                                                0, 0, 0, false));
        this.categoryGames[1].addElement(new GameEntry(4, "BLACKJACK",
                                                "Now you have a casino in your pocket!",
                                                0, 1, 0, true));

        this.categoryGames[1].addElement(new GameEntry(2, "SLOTS",
                                                "Now you have a casino in your pocket!",
                                                0, 2, 0, true));

        this.categoryGames[1].addElement(
                                    new GameEntry(3, "ROULETTE",
                                                "Now you have a casino in your pocket!", 0, 3,
                                                0, true));

        this.categoryGames[2].addElement(
                                (new GameEntry(1, "BATTLESHIP",
                                                                "A classic game, not you can play it with other player on the cellphone!",
                                                                2, 0, 1, true)));

        // Marks each entry installed from the record store by its game id. This runs before the
        // icons are built, so they can be grayed to match.
        for (int i = 0; i < this.categoryGames.length; i++) {
            for (int j = 0; j < this.categoryGames[i].size(); j++) {
                GameEntry game = (GameEntry) this.categoryGames[i]
                                            .elementAt(j);
                game.installed = RecordStore.isInstalled(game.gameId);
            }
        }

        // Icons come from one sheet of 24-by-24 cells. If loading or cropping throws, the stack
        // trace is printed and construction continues with the sprites built so far.
        try {
            Image iconSheet = ImageLoader.load(
                                        "/img/99999/1.png");

            for (int i = 0; i < 3; i++) {
                // One sprite slot per game, so gameSprites[i] has the same length as
                // categoryGames[i].
                this.gameSprites[i] = new Sprite[this.categoryGames[i]
                                            .size()];

                // Created only on the first construction, with every game marked not waiting (-1).
                if (waitingSlots[i] == null) {
                    waitingSlots[i] = new int[this.categoryGames[i]
                                                            .size()];

                    for (int k = 0; k < this.categoryGames[i].size();
                                                k++) {
                        waitingSlots[i][k] = -1;
                    }
                }

                for (int j = 0;
                                            j < this.categoryGames[i]
                                                        .size(); j++) {
                    GameEntry game = (GameEntry) this.categoryGames[i]
                                                .elementAt(j);
                    // Crops the game's cell from the sheet: with iconCol 2 and iconRow 1 the crop
                    // starts at (48, 24).
                    Image gameIcon = Image.createImage(iconSheet,
                                                24 * game.iconCol,
                                                24 * game.iconRow, 24,
                                                24, Sprite.TRANS_NONE);

                    // Games that can be downloaded but are not installed get a grayscale icon;
                    // refreshItemImage applies the same rule after an install or a delete.
                    if (!game.installed && game.downloadable) {
                        gameIcon = ImageLoader
                                                    .toGrayscale(gameIcon);
                    }

                    this.gameSprites[i][j] = new Sprite(gameIcon);

                    // Hidden until layoutItems shows the slots of the visible rows.
                    this.gameSprites[i][j].setVisible(false);

                    this.insert(this.gameSprites[i][j], 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Start at the first game of the first category, with no row scrolled.
        this.cursor.column = 0;
        this.cursor.row = 0;

        for (int i = 0; i < this.scrollOffsets.length; i++) {
            this.scrollOffsets[i] = 0;
        }

        this.topCategory = 0;
        // Shows the first page of each visible row and places the arrows before the timer starts.
        layoutItems();
        this.tickCount = 0;

        // Counts idle ticks; the description tooltip appears after a short pause
        this.refreshTask = new TimerTask() {
                    public final void run() {
                        LobbyWindow.this.tickCount++;

                        // This repaints only once, on the fourth tick, while afterPaint shows
                        // the tooltip from tick 3 on. Ticks come every 0.5 s after a 1 s start, so
                        // the tooltip appears roughly two seconds after a key press resets the
                        // count.
                        if (LobbyWindow.this.tickCount == 4) {
                            MainCanvas.instance.repaintAll();
                        }
                    }
                };

        // First tick after 1 s, then every 500 ms on the shared timer.
        MainCanvas.timer.schedule(this.refreshTask, 1000L,
                                    500L);
        (new Thread() {
                    public final void run() {
                        LobbyWindow.this.updateUserPoints();
                    }
                }).start();
    }

    /**
     * Rebuilds one icon after its installed flag changes. category is the category index and
     * gameIndex the absolute position in that category, not screen coordinates.
     */
    private void refreshItemImage(int category, int gameIndex) {
        // Loads the sheet again and crops the same 24-pixel cell as the constructor, then swaps
        // the new image into the existing sprite, so layoutItems does not need to recreate it.
        Image iconSheet = ImageLoader.load("/img/99999/1.png");
        GameEntry game = (GameEntry) this.categoryGames[category].elementAt(
                                    gameIndex);
        Image gameIcon = Image.createImage(iconSheet, 24 * game.iconCol,
                                    24 * game.iconRow, 24, 24, Sprite.TRANS_NONE);

        if (!game.installed && game.downloadable) {
            gameIcon = ImageLoader.toGrayscale(gameIcon);
        }

        this.gameSprites[category][gameIndex].setImage(gameIcon,
                                    gameIcon.getWidth(), gameIcon.getHeight());
    }

    /**
     * Hides the sprites of the rows that may have changed, shows and places the current page of
     * icons for each visible row, updates the two page arrows for the cursor row and requests a
     * repaint. It runs at the end of the constructor and of most key presses.
     */
    private void layoutItems() {
        // The row above the view, which scrolled out after a DOWN moved topCategory.
        if (this.topCategory > 0) {
            for (int gameIndex = 0; gameIndex < this.categoryGames[this.topCategory
                                            - 1].size(); gameIndex++) {
                this.gameSprites[this.topCategory - 1][gameIndex]
                                            .setVisible(false);
            }
        }

        // The cursor row is the only row whose scroll offset changes, so all of its sprites are
        // hidden here and its current page is shown again below. Without this, icons scrolled out
        // of view would stay visible.
        for (int gameIndex = 0; gameIndex < this.categoryGames[this.topCategory
                                    + this.cursor.row].size(); gameIndex++) {
            this.gameSprites[this.topCategory + this.cursor.row][gameIndex]
                                        .setVisible(false);
        }

        // The row below the view, which scrolled out after an UP. With three visible rows, three
        // categories and topCategory never below 0, this condition is never true.
        if (this.topCategory + visibleCategories < 3) {
            for (int gameIndex = 0; gameIndex < this.categoryGames[this.topCategory
                                            + visibleCategories].size(); gameIndex++) {
                this.gameSprites[this.topCategory + visibleCategories][gameIndex]
                                            .setVisible(false);
            }

        }

        for (int i = 0; i < Math.min(visibleCategories, 3); i++) {
            int catIndex = this.topCategory + i;
            int scrollOffset = this.scrollOffsets[this.topCategory + i];

            // Stops after iconsPerRow slots or at the end of the category; the game in a slot is
            // slot + scrollOffset. Each icon moves 28 pixels right per slot and 36 pixels down per
            // row, so slot 2 of row 1 lands at (75, 46).
            for (int slot = 0; (slot < iconsPerRow)
                                            && (slot + scrollOffset < this.categoryGames[catIndex]
                                                        .size()); slot++) {
                this.gameSprites[i + this.topCategory][slot
                                            + this.scrollOffsets[i + this.topCategory]]
                                            .setPosition(19 + (slot * 28), 10 + (i * 36));

                this.gameSprites[i + this.topCategory][slot
                                            + this.scrollOffsets[i + this.topCategory]]
                                            .setVisible(true);
            }

        }

        // The left arrow shows when the cursor row has games scrolled off its left side. It is
        // placed at x 10, 8 pixels below the top of that row's icons.
        if (this.scrollOffsets[this.topCategory + this.cursor.row] > 0) {
            this.prevPageSprite.setPosition(10, 18 + (36 * this.cursor.row));

            this.insert(this.prevPageSprite, 0);
        } else {
            this.remove(this.prevPageSprite);
        }

        // The right arrow shows when games remain past the page. With iconsPerRow 4, offset 0 and
        // five games it appears at x 19 + 112 = 131, just right of the last slot.
        if ((this.scrollOffsets[this.topCategory + this.cursor.row]
                                    + iconsPerRow) < this.categoryGames[this.topCategory
                                    + this.cursor.row].size()) {
            this.nextPageSprite.setPosition(19 + (28 * iconsPerRow), 18
                                        + (36 * this.cursor.row));

            this.insert(this.nextPageSprite, 0);
        } else {
            this.remove(this.nextPageSprite);
        }

        MainCanvas.instance.repaintAll();
    }

    /**
     * Runs on the background thread started by the constructor. When signed in, it refreshes the
     * account from the server, then pushes the free thumb points saved locally in record 11 and
     * adds them to the shown total.
     */
    private void updateUserPoints() {
        // This block and the later server push run only for a non-empty username, the same sign-in
        // check the install path uses.
        if (Account.getUsername() != "") {
            Dialog updatingDlg = new Dialog(this, "LoadingUserInfo", -1,
                                        -1, -1, -1, "Loading user info...", null, 0);

            MainCanvas.instance.showScreen(updatingDlg);

            // The loading dialog is removed by name once the fetch returns, whether or not it
            // succeeded. A null result gives a short Time out! toast and keeps the old account
            // data.
            UserInfo userInfo = ServerApi.fetchUserInfo();

            MainCanvas.instance.removeScreenByName(
                                        "LoadingUserInfo");

            if (userInfo != null) {
                Account.setUserInfo(userInfo);
                Account.reload();
            } else {
                new Toast(10, 10, -1, -1, "Time out!", 1000);
            }
        }

        this.savedData = RecordStore.getBytes(10);

        // A missing record is created as 100 zero bytes, so later reads of record 10 find data.
        if (this.savedData == null) {
            this.savedData = new byte[100];
            RecordStore.putBytes(10, this.savedData);
            this.savedData = new byte[100];
        }

        // Free thumb points saved locally, 0 if the record is missing.
        int freeThumbPoints = RecordStore.getInt(
                                    11, 0);

        // When not signed in, the points stay in record 11 for a later run.
        if (Account.getUsername() != "") {
            Dialog waitingDialog = new Dialog(this, "UpdatingServer",
                                        -1, -1, -1, -1, "Updating Server...", null, 0);

            MainCanvas.instance.showScreen(waitingDialog);
            Client.instance.sendCommand(
                                        (short) 20012, freeThumbPoints);

            // Record 11 is zeroed right after sending, so the next run does not send the same
            // points again.
            RecordStore.putInt(11, 0);

            MainCanvas.instance.removeScreenByName(
                                        "UpdatingServer");
            // The local total rises by the same amount: with 40 points on the account and 15
            // saved, the label reads TP: 55.
            Account.getUserInfo().thumbPoints +=
                                        freeThumbPoints;

            // The TP label shows the thumbPoints field, which now includes the points just sent.
            tpLabel.setText("TP: "
                                        + Account.getUserInfo().thumbPoints);
        }
    }

    /**
     * Events of type 2 bypass the superclass filter; all other types go through it. handleMessage
     * has its own case for type 2.
     */
    public final void filterMessage(Event event) {
        switch (event.type) {
            case 2 : {
                return;
            }

            default : {
                super.filterMessage(event);
            }
        }
    }

    /**
     * Dispatches invitation and server events by type. Null events are ignored and unknown types
     * go to the superclass; several cases post the names of the invitation dialogs opened in
     * handleInvite before handing on.
     */
    public final void handleMessage(Event event) {
        if (event == null) {
            return;
        }

        switch (event.type) {
            case 0 : {
                handleInvite(event);

                return;
            }

            // Declined: posts the names of both the accept dialog and the waiting dialog, then
            // tells the server and the user.
            case 1 : {
                MainCanvas.instance.postScreenName(
                                            "winAcceptInv");

                MainCanvas.instance.postScreenName(
                                            "winWaitOppAccept");
                handleInviteDeclined();

                return;
            }

            // Invitation response: the first two bytes hold the game id, and id 21 also sets
            // skipPolling on MainCanvas before the response is handled.
            case 2 : {
                byte[] buffer = (byte[]) event.data;
                int gameId = ByteUtil.readShort(buffer, 0);

                if (gameId == 21) {
                    MainCanvas.skipPolling = true;
                }

                this.state = 20;
                MainCanvas.instance.postScreenName(
                                            "winWaitOppAccept");
                handleInviteResponse(event);

                return;
            }

            case 4 : {
                MainCanvas.instance.postScreenName(
                                            "winWaitOppAccept");
                handleInviteFailed(event);

                return;
            }

            // Server termination; state 30 is set before the dialog appears.
            case 10002 : {
                this.state = 30;
                MainCanvas.instance.postScreenName(
                                            "winWaitOppAccept");
                handleServerTerminated();

                return;
            }

            // Kicked out; state 50 is set before the notice appears.
            case 5 : {
                this.state = 50;
                handleKickedOut();

                return;
            }

            default : {
                super.handleMessage(event);

                return;
            }
        }
    }

    /**
     * Shows the notice, then leaves the lobby with the same two calls the right-softkey return to
     * the main menu uses.
     */
    private void handleKickedOut() {
        Dialog dialog = new Dialog(this, "", "You have been kicked out!");

        dialog.show();
        MainCanvas.instance.postScreen(this);
        MainCanvas.instance.postScreenId(
                                    10005);
    }

    /**
     * Acknowledges the response, posts this screen, pauses 200 ms and requests a garbage
     * collection, then opens the screen for the game id. Ids 21 and 22 open through a
     * ScreenRequest carrying 2, the other listed ids by their own number, and any unlisted id
     * opens nothing.
     */
    private void handleInviteResponse(Event event) {
        byte[] buffer = (byte[]) event.data;
        short gameId = ByteUtil.readShort(buffer, 0);

        // Command 2 with a single zero byte acknowledges the response before the screen changes.
        Client.instance.sendCommand((short) 2, (byte) 0);
        MainCanvas.instance.postScreen(this);

        try {
            // An interrupted pause only prints the stack trace; the screen switch still follows.
            Thread.sleep(200L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        System.gc();

        switch (gameId) {
            // Here id 1 opens screen 1, whereas launchGame maps a locally run id 1 to 10018.
            case 1 : {
                MainCanvas.instance.postScreenId(1);

                break;
            }

            case 21 : {
                MainCanvas.instance.postScreenRequest(
                                            new ScreenRequest(21,
                                                        new Integer(2)));

                break;
            }

            case 22 : {
                MainCanvas.instance.postScreenRequest(
                                            new ScreenRequest(22,
                                                        new Integer(2)));

                break;
            }

            case 5 : {
                MainCanvas.instance.postScreenId(5);

                break;
            }

            case 7 : {
                MainCanvas.instance.postScreenId(7);

                break;
            }

            case 12 : {
                MainCanvas.instance.postScreenId(12);

                break;
            }

            case 8 : {
                MainCanvas.instance.postScreenId(8);

                break;
            }

            case 13 : {
                MainCanvas.instance.postScreenId(13);

                break;
            }

            case 18 : {
                MainCanvas.instance.postScreenId(18);

                break;
            }

            case 20 : {
                MainCanvas.instance.postScreenId(20);
            }
        }
    }

    /**
     * Sends command 1 with a single zero byte, then shows a one-button notice that the other
     * player declined.
     */
    private void handleInviteDeclined() {
        byte[] buffer = {0};
        Client.instance.sendCommand((short) 1, buffer);

        Dialog dialog = new Dialog(this, "", -1, -1, -1, -1,
                                    "The other player doesn\'t want to play with you.", new String[] {
                    "OK"
                }, 0);

        dialog.show();
    }

    /**
     * Decodes an invitation record of at least 23 bytes: an 8-byte nickname, game id at 8, sex and
     * age packed in byte 12, country, province, experience at 15, disconnect rate, thumb points at
     * 18 and rank at 22. Bytes 10 and 11 are not read, and a shorter buffer throws.
     */
    private void handleInvite(Event event) {
        byte[] buffer = (byte[]) event.data;
        // The nickname takes all 8 bytes in the platform's default encoding, padding included; the
        // waiting dialog trims it.
        String nickname = new String(buffer, 0, 8);
        short gameId = ByteUtil.readShort(buffer, 8);
        // A clear top bit means boy and the low seven bits hold the age, so 0x99 decodes as a girl
        // aged 25 and 0x19 as a boy aged 25.
        boolean isBoy = (buffer[12] & 0x80) == 0;
        int age = buffer[12] & 0x7f;
        // Java bytes are signed, so values above 127 come out negative here, and likewise for
        // province, disconnect rate and rank.
        int country = buffer[13];
        int province = buffer[14];
        int experience = ByteUtil.readShort(buffer, 15);
        int disconnectRate = buffer[17];
        int thumbPoints = ByteUtil.readInt(buffer, 18);
        int rank = buffer[22];

        // The nickname is stored in Account before the thread starts, and both dialogs read it
        // back from there.
        Account.setNickName(nickname);

        (new Thread() {
                    public final void run() {
                        Dialog dialog = new Dialog(LobbyWindow.this,
                                                    "winAcceptInv", -1, -1, -1, -1,
                                                    "Do you want to play game " + gameId +
                                                    " with " + Account.getNickName() + "?" +
                                                    (isBoy ? "Boy" : "Girl") + ", Age: " +
                                                    age + ", Country: " + country +
                                                    ", Province: " + province + ", experience: " +
                                                    experience + ", disconnect rate: " +
                                                    disconnectRate + ", Thumb Points: " +
                                                    thumbPoints + ", Rank: " + rank,
                                                    new String[] {"YES", "NO"}, 0);

                        // YES (0) accepts and waits, NO (1) declines; any other result sends
                        // nothing.
                        switch (dialog.show()) {
                            case 0 : {
                                synchronized (this) {
                                    LobbyWindow.this.state = 10;

                                    Dialog waitDialog = new Dialog(
                                                                                LobbyWindow.this,
                                                                                "winWaitOppAccept", -1,
                                                                                -1, -1, -1,
                                                                                "Waiting for "
                                                                                                            + Account
                                                                                                                    .getNickName()
                                                                                                            .trim() + " to accept...",
                                                                                null, 0);
                                    // The waiting dialog is named winWaitOppAccept, the name
                                    // handleMessage posts when the reply arrives.
                                    MainCanvas.instance.showScreen(
                                                                                waitDialog);

                                    byte[] invBytes = {0};
                                    // Command 0 with byte 0 accepts; the NO branch sends byte 1
                                    // with the same command.
                                    Client.instance.sendCommand(
                                                                                (short) 0,
                                                                                invBytes);
                                }

                                break;
                            }

                            case 1 : {
                                // State 60 keeps handleInviteFailed from showing Invitation
                                // Failed! after this decline.
                                LobbyWindow.this.state = 60;

                                byte[] invBytes = {1};
                                Client.instance.sendCommand(
                                                                            (short) 0,
                                                                            invBytes);
                            }
                        }
                    }
                }).start();
    }

    /**
     * Handles a failed invitation. Reason code 5 in byte 0 carries a game id in the next two bytes
     * and clears that game's waiting slot; any other code shows a generic error. Either way state
     * becomes 40 and the main menu is disabled.
     */
    private void handleInviteFailed(Event event) {
        MainCanvas.instance.postScreenName("winAcceptInv");

        byte[] buffer = (byte[]) event.data;

        if (buffer[0] == 5) {
            short gameId = ByteUtil.readShort(buffer, 1);
            GameEntry game = null;
            int gameCategory = 0;
            int gameIndex = 0;

            // Scans every category without stopping early, so if an id appeared twice, the last
            // match would be the one cleared.
            for (int i = 0; i < this.categoryGames.length; i++) {
                for (int j = 0; j < this.categoryGames[i].size();
                                            j++) {
                    if (((GameEntry) this.categoryGames[i]
                                                .elementAt(j)).gameId == gameId) {
                        game = (GameEntry) this.categoryGames[i]
                                                    .elementAt(j);
                        gameCategory = i;
                        gameIndex = j;
                    }
                }
            }

            // afterPaint copies waitingSlots onto the entries, so both copies are cleared.
            if (game != null) {
                game.waitingSlot = -1;
                waitingSlots[gameCategory][gameIndex] = -1;
            }

            // No dialog after the user declined with NO, which set state 60.
            if (this.state != 60) {
                Dialog dialog = new Dialog(this, "InvFailed",
                                            "Invitation Failed!");

                dialog.show();
            }
        } else {
            Dialog dialog = new Dialog(this, "",
                                        "Unknown error or Time out!");

            dialog.show();
        }

        this.state = 40;
        MainCanvas.instance.mainMenu.setEnabled(false);
    }

    /**
     * Posts the accept dialog's name, shows the termination notice and disables the main menu; the
     * state was already set to 30 by handleMessage.
     */
    private void handleServerTerminated() {
        MainCanvas.instance.postScreenName("winAcceptInv");

        Dialog dialog = new Dialog(this, "",
                                    "Game terminated by server!");

        dialog.show();
        MainCanvas.instance.mainMenu.setEnabled(false);
    }

    /**
     * Opens the screen for a locally run game: id 1 goes to screen 10018, and every other id to
     * the screen with its own number, e.g. 19 to 19.
     */
    private static void launchGame(int gameId) {
        switch (gameId) {
            case 1 : {
                MainCanvas.instance.postScreenId(10018);

                break;
            }

            default : {
                MainCanvas.instance.postScreenId(gameId);
            }
        }
    }

    /**
     * Handles one key: the right softkey may leave the lobby, action keys move the cursor or act
     * on the selected game, and most paths end in layoutItems. Paths that switch to another screen
     * return before layoutItems.
     */
    public final void handleKeyPress(int keyCode) {
        // Resetting the count hides the tooltip and restarts its delay.
        this.tickCount = 0;

        // Because of &&, the confirmation dialog is built only for the right softkey. Choosing Yes
        // (0) leaves; No falls through and the key is then handled like any other.
        if ((keyCode == DefaultMIDlet.RIGHT_SOFTKEY_CODE)
                                    && (new Dialog(this, "quitLobby", -1, -1, -1,
                                                -1, "Do you want to return to Main Menu?",
                                                new String[] {"Yes", "No"}, 1)).show() == 0) {
            MainCanvas.instance.postScreen(this);
            MainCanvas.instance.postScreenId(
                                        10005);

            return;
        }

        MainCanvas.instance.postScreenName("WinGameName");

        // Keys that are not action keys stop here without a relayout.
        if (!isActionKey(keyCode)) {
            return;
        }

        int action = MainCanvas.instance.getGameAction(keyCode);

        // The digit keys 2, 4, 5, 6 and 8 return here, so they never move the cursor even though
        // getGameAction maps them to directions.
        switch (keyCode) {
            case Canvas.KEY_NUM2 : {
                return;
            }

            case Canvas.KEY_NUM4 : {
                return;
            }

            case Canvas.KEY_NUM6 : {
                return;
            }

            case Canvas.KEY_NUM8 : {
                return;
            }

            case Canvas.KEY_NUM5 : {
                return;
            }

            default : {
                switch (action) {
                    // Moves up a row, or at row 0 scrolls the view up if topCategory is above 0.
                    // The column is then clamped to the last game of the new category: going from
                    // column 2 into a one-game category gives column 0.
                    case Canvas.UP : {
                        if (this.cursor.row > 0) {
                            if ((this.cursor.row + this.topCategory)
                                                        > 0) {
                                this.cursor.row--;
                            }
                        } else if ((this.cursor.row + this.topCategory)
                                                    > 0) {
                            this.topCategory--;
                        }

                        if (this.cursor.column > (this.categoryGames[this.cursor.row
                                                    + this.topCategory].size() - 1)) {
                            this.cursor.column = this.categoryGames[this.cursor.row
                                                        + this.topCategory].size() - 1;
                        }

                        break;
                    }

                    // Moves left within the page; at column 0 it scrolls the row back one game if
                    // its offset is above 0.
                    case Canvas.LEFT : {
                        if (this.cursor.column > 0) {
                            if ((this.cursor.column
                                                        + this.scrollOffsets[this.cursor.row
                                                        + this.topCategory]) > 0) {
                                this.cursor.column--;
                            }
                        } else if ((this.cursor.column
                                                    + this.scrollOffsets[this.cursor.row
                                                    + this.topCategory]) > 0) {
                            this.scrollOffsets[this.cursor.row
                                                        + this.topCategory]--;
                        }

                        break;
                    }

                    // Moves right while a later game exists, and at the last slot scrolls the row
                    // instead. With iconsPerRow 4 and six games, column 3 at offset 0 selects game
                    // 3, which is below 5, so the offset becomes 1 and games 1 to 4 show.
                    case Canvas.RIGHT : {
                        if (this.cursor.column < (iconsPerRow - 1)) {
                            if ((this.cursor.column
                                                        + this.scrollOffsets[this.cursor.row
                                                        + this.topCategory]) < (this.categoryGames[this.cursor.row
                                                        + this.topCategory].size() - 1)) {
                                this.cursor.column++;
                            }
                        } else if ((this.cursor.column
                                                    + this.scrollOffsets[this.cursor.row
                                                    + this.topCategory]) < (this.categoryGames[this.cursor.row
                                                    + this.topCategory].size() - 1)) {
                            this.scrollOffsets[this.cursor.row
                                                        + this.topCategory]++;
                        }

                        break;
                    }

                    // Moves down a row, or scrolls the view at the last screen row. With three
                    // visible rows the scroll branch needs row 2 and row + topCategory below 2, so
                    // topCategory stays 0.
                    case Canvas.DOWN : {
                        if (this.cursor.row < (visibleCategories - 1)) {
                            if ((this.cursor.row + this.topCategory)
                                                        < 2) {
                                this.cursor.row++;
                            }
                        } else if ((this.cursor.row + this.topCategory)
                                                    < 2) {
                            this.topCategory++;
                        }

                        if (this.cursor.column > (this.categoryGames[this.cursor.row
                                                    + this.topCategory].size() - 1)) {
                            this.cursor.column = this.categoryGames[this.cursor.row
                                                        + this.topCategory].size() - 1;
                        }

                        break;
                    }

                    case Canvas.FIRE : {
                        // The selected game sits at column + scroll offset within the category at
                        // cursor row + topCategory.
                        GameEntry game = (GameEntry) this.categoryGames[this.cursor.row
                                                + this.topCategory].elementAt(this.cursor.column
                                                                    + this.scrollOffsets[this.cursor.row
                                                                    + this.topCategory]);

                        // A downloadable game that is not installed offers only installation; the
                        // break at the end skips the game menu below but still reaches
                        // layoutItems.
                        if (!game.installed && game.downloadable) {
                            int result = (new Dialog(this,
                                                        "downloadgame", -1, -1, -1, -1,
                                                        "Do you want to install this game from server?",
                                                        new String[] {"Yes", "No"}, 0)).show();

                            if (result == 0) {
                                // Signing in comes before the username check below, so a
                                // successful sign-in lets the download go ahead; the TP label is
                                // then refreshed from the account.
                                MainCanvas.autoSignIn();
                                this.tpLabel.setText("TP: "
                                                            + Account.getUserInfo().thumbPoints);

                                if (Account.getUsername() != "") {
                                    BlankScreen blankScreen = new BlankScreen();
                                    MainCanvas.instance.showScreen(
                                                                                blankScreen);

                                    // The blank screen covers the lobby during the download and is
                                    // posted back whether the download succeeds or fails.
                                    if (ServerApi.downloadGame(
                                                                                game.gameId)) {
                                        MainCanvas.instance
                                                                    .postScreen(blankScreen);
                                        // Marking the game installed before refreshItemImage makes
                                        // its icon lose the grayscale.
                                        game.installed = true;
                                        refreshItemImage(
                                                                                this.cursor.row
                                                                                                            + this.topCategory,
                                                                                this.cursor.column
                                                                                                            + this.scrollOffsets[this.cursor.row
                                                                                                            + this.topCategory]);
                                        (new Dialog(this,
                                                                                    "download result", -1,
                                                                                    -1, -1, -1,
                                                                                    "Download success",
                                                                                    new String[] {"OK"},
                                                                                    0)).show();
                                    } else {
                                        MainCanvas.instance
                                                                    .postScreen(blankScreen);
                                        (new Dialog(this,
                                                                                    "download result", -1,
                                                                                    -1, -1, -1,
                                                                                    "Download failed! Please delete some other games and try again.",
                                                                                    new String[] {"OK"},
                                                                                    0)).show();
                                    }
                                } else {
                                    (new Dialog(this, "Login failed",
                                                                                -1, -1, -1, -1,
                                                                                "Failed to sign in Pocketware, download aborted.",
                                                                                new String[] {"OK"},
                                                                                0)).show();
                                }
                            }

                            break;
                        }

                        Dialog dialog;
                        int choice;

                        // The menu depends on the game's kind: 0 runs locally, 1 offers the
                        // waiting list, and 2 offers both the waiting list and a Run that opens
                        // the game's screen directly. Cancel has no case and just falls out to
                        // layoutItems.
                        switch (game.kind) {
                            case 0 : {
                                // Delete is listed only for downloadable games, so kind-0 games
                                // that are not downloadable can't be removed from here.
                                if (game.downloadable) {
                                    dialog = new Dialog(this, "setGame",
                                                                                -1, -1, -1, -1,
                                                                                "Select...",
                                                                                new String[] {
                                                "Run", "Cancel", "About", "Delete"
                                            }, 0);
                                } else {
                                    dialog = new Dialog(this, "setGame",
                                                                                -1, -1, -1, -1,
                                                                                "Select...",
                                                                                new String[] {
                                                "Run", "Cancel", "About"
                                            }, 0);
                                }

                                choice = dialog.show();

                                switch (choice) {
                                    // Run returns before layoutItems, since the lobby is being
                                    // left.
                                    case 0 : {
                                        MainCanvas.instance.postScreen(this);
                                        launchGame(game.gameId);

                                        return;
                                    }

                                    case 2 : {
                                        dialog = new Dialog(this, "about", -1,
                                                                                    -1, -1, -1,
                                                                                    game.title
                                                                                                                + "\n"
                                                                                                                + "Pocketware 2006",
                                                                                    new String[] {"OK"}, 0);

                                        dialog.show();

                                        break;
                                    }

                                    case 3 : {
                                        dialog = new Dialog(this, "delete", -1,
                                                                                    -1, -1, -1,
                                                                                    "Do you want to delete this game?",
                                                                                    new String[] {"YES", "NO"},
                                                                                    1);

                                        int answer = dialog.show();

                                        // Zero means YES. The blank screen covers the lobby while
                                        // the record store deletes the game, and clearing
                                        // installed then grays the icon through refreshItemImage.
                                        if (answer == 0) {
                                            BlankScreen wait = new BlankScreen();
                                            MainCanvas.instance.showScreen(wait);
                                            RecordStore.deleteGame(
                                                                                        game.gameId);
                                            MainCanvas.instance.postScreen(wait);
                                            game.installed = false;
                                            refreshItemImage(
                                                                                        this.cursor.row
                                                                                                                    + this.topCategory,
                                                                                        this.cursor.column
                                                                                                                    + this.scrollOffsets[this.cursor.row
                                                                                                                    + this.topCategory]);
                                        }

                                        break;
                                    }
                                }

                                break;
                            }

                            case 1 : {
                                dialog = new Dialog(this, "setGame", -1,
                                                                            -1, -1, -1, "Select...",
                                                                            new String[] {
                                                "Wait", "About", "Delete", "Cancel"
                                        }, 0);

                                choice = dialog.show();

                                switch (choice) {
                                    // Wait toggles: it joins the list when the game has no slot
                                    // and leaves it otherwise.
                                    case 0 : {
                                        enterOrLeaveWaitList(game);

                                        break;
                                    }

                                    case 1 : {
                                        dialog = new Dialog(this, "about", -1,
                                                                                    -1, -1, -1,
                                                                                    "PocketXP design 2006",
                                                                                    new String[] {"OK"}, 0);

                                        dialog.show();

                                        break;
                                    }

                                    case 2 : {
                                        dialog = new Dialog(this, "delete", -1,
                                                                                    -1, -1, -1,
                                                                                    "Do you want to delete this game?",
                                                                                    new String[] {"YES", "NO"},
                                                                                    1);

                                        int answer = dialog.show();

                                        // Unlike kind 0, Delete is offered here whatever
                                        // downloadable says, and the icon grays only for
                                        // downloadable games.
                                        if (answer == 0) {
                                            BlankScreen wait = new BlankScreen();
                                            MainCanvas.instance.showScreen(wait);
                                            RecordStore.deleteGame(
                                                                                        game.gameId);
                                            MainCanvas.instance.postScreen(wait);
                                            game.installed = false;
                                            refreshItemImage(
                                                                                        this.cursor.row
                                                                                                                    + this.topCategory,
                                                                                        this.cursor.column
                                                                                                                    + this.scrollOffsets[this.cursor.row
                                                                                                                    + this.topCategory]);
                                        }

                                        break;
                                    }
                                }

                                break;
                            }

                            case 2 : {
                                dialog = new Dialog(this, "setGame", -1,
                                                                            -1, -1, -1, "Select...",
                                                                            new String[] {
                                                "Wait", "About", "Delete", "Run", "Cancel"
                                        }, 0);

                                choice = dialog.show();

                                switch (choice) {
                                    case 0 : {
                                        enterOrLeaveWaitList(game);

                                        break;
                                    }

                                    case 1 : {
                                        dialog = new Dialog(this, "about", -1,
                                                                                    -1, -1, -1,
                                                                                    "PocketXP design 2006",
                                                                                    new String[] {"OK"}, 0);

                                        dialog.show();

                                        break;
                                    }

                                    case 2 : {
                                        dialog = new Dialog(this, "delete", -1,
                                                                                    -1, -1, -1,
                                                                                    "Do you want to delete this game?",
                                                                                    new String[] {"YES", "NO"},
                                                                                    1);

                                        int answer = dialog.show();

                                        if (answer == 0) {
                                            BlankScreen wait = new BlankScreen();
                                            MainCanvas.instance.showScreen(wait);
                                            RecordStore.deleteGame(
                                                                                        game.gameId);
                                            MainCanvas.instance.postScreen(wait);
                                            game.installed = false;
                                            refreshItemImage(
                                                                                        this.cursor.row
                                                                                                                    + this.topCategory,
                                                                                        this.cursor.column
                                                                                                                    + this.scrollOffsets[this.cursor.row
                                                                                                                    + this.topCategory]);
                                        }

                                        break;
                                    }

                                    // Run passes 0 in the ScreenRequest, where an accepted
                                    // invitation for ids 21 and 22 passes 2.
                                    case 3 : {
                                        MainCanvas.instance.postScreen(this);
                                        MainCanvas.instance.postScreenRequest(
                                                                                    new ScreenRequest(game.gameId,
                                                                                                new Integer(0)));

                                        return;
                                    }
                                }
                            }
                        }

                        break;
                    }
                }
            }
        }

        // Runs after any move or finished dialog, so sprites, arrows and the cursor match the new
        // state.
        layoutItems();
    }

    /**
     * Joins or leaves the waiting list for the given game. The slot is also written into
     * waitingSlots at the cursor's position, so the game passed in must be the one under the
     * cursor.
     */
    private void enterOrLeaveWaitList(GameEntry game) {
        if (game.waitingSlot == -1) {
            ConfigLoader config = new ConfigLoader(game.gameId);
            // The loaded pair holds the entry conditions at index 0 and, at index 1, the slot as
            // two bytes followed by a ranked flag. A null result does nothing and shows no
            // message.
            byte[][] conditionData = (byte[][]) config.load();

            if (conditionData != null) {
                // The conditions are only logged here; a null entry is still passed on to
                // enterWaitList.
                if (conditionData[0] != null) {
                    ArrayUtil.printHex(conditionData[0], 0,
                                                conditionData[0].length);
                } else {
                    System.out.println("no conditions");
                }

                short slot = ByteUtil.readShort(conditionData[1], 0);
                // Ranked only when byte 2 is exactly 1.
                boolean ranked = conditionData[1][2] == 1;
                int errCode = ServerApi.enterWaitList(game.gameId, slot,
                                            conditionData[0], ranked);

                // A return of 0 means the server accepted; the slot is then kept on the entry and
                // in the static table.
                if (errCode == 0) {
                    game.waitingSlot = slot;
                    waitingSlots[this.cursor.row
                                                + this.topCategory][this.cursor.column
                                                + this.scrollOffsets[this.cursor.row + this.topCategory]] = slot;
                } else {
                    Dialog dialog = new Dialog(this, "",
                                                "Cannot enter the waiting list.");

                    dialog.show();
                }
            }
        } else {
            // -1 means the leave request timed out and the slot is kept; 0 clears it; any other
            // code reports an unknown error and also keeps it.
            switch (ServerApi.leaveWaitList(game.gameId, game.waitingSlot)) {
                case -1 : {
                    Dialog dialog = new Dialog(this, "", "Quit Timeout");

                    dialog.show();

                    return;
                }

                case 0 : {
                    // Both copies are cleared because afterPaint copies waitingSlots onto the
                    // entries. Clearing only the entry would be undone on the next paint.
                    game.waitingSlot = -1;
                    waitingSlots[this.cursor.row
                                                + this.topCategory][this.cursor.column
                                                + this.scrollOffsets[this.cursor.row + this.topCategory]] = -1;

                    return;
                }

                default : {
                    Dialog dialog = new Dialog(this, "", "Unknown Error");

                    dialog.show();

                    return;
                }
            }
        }
    }

    /**
     * Cancelling the task stops the half-second ticks, so the timer no longer repaints for a
     * window that is gone.
     */
    public final void onDestroy() {
        this.refreshTask.cancel();
        MainCanvas.instance.postScreenName("WinGameName");
    }

    /**
     * Draws on top of the sprites: a highlight on each visible icon that has a waiting slot, a
     * two-ring cursor frame and, once tickCount reaches 3, a tooltip with the selected game's
     * description.
     */
    public final void afterPaint() {
        Graphics gfx = MainCanvas.instance.graphics;

        for (int gridRow = 0; gridRow < Math.min(visibleCategories, 3);
                                    gridRow++) {
            int catIndex = this.topCategory + gridRow;
            int scrollOffset = this.scrollOffsets[this.topCategory
                                        + gridRow];

            // Walks the same visible slots as layoutItems; each entry's waitingSlot is first
            // overwritten from the static table, then tested.
            for (int colOffset = 0;
                                        (colOffset < iconsPerRow)
                                                    && (colOffset + scrollOffset < this.categoryGames[catIndex]
                                                                .size()); colOffset++) {
                ((GameEntry) this.categoryGames[catIndex]
                                            .elementAt(scrollOffset + colOffset)).waitingSlot =
                                            waitingSlots[gridRow
                                                                        + this.topCategory][colOffset
                                                                        + this.scrollOffsets[gridRow
                                                                                    + this.topCategory]];

                if (((GameEntry) this.categoryGames[catIndex]
                                            .elementAt(scrollOffset + colOffset)).waitingSlot != -1) {
                    // The highlight sits 9 pixels right of the icon's left edge and 1 pixel above
                    // it, so slot 1 of row 0 gives (56, 9). An anchor of 0 means top-left in MIDP.
                    gfx.drawImage(this.highlightImage, 19
                                                + (colOffset * 28) + 10 - 1, 10 + (gridRow * 36)
                                                - 1, 0);
                }
            }
        }

        gfx.setColor(65280);
        // Outer ring, 26 pixels square, starting one pixel above and left of the icon; the inner
        // ring below covers the icon's own 24-pixel edge. Column 1 of row 1 puts the outer ring at
        // (46, 45).
        gfx.drawRect(18 + (28 * this.cursor.column), 9
                                    + (this.cursor.row * 36), 25, 25);
        gfx.drawRect(18 + (28 * this.cursor.column) + 1, 9
                                    + (this.cursor.row * 36) + 1, 23, 23);

        // Reached only after three idle ticks, since each key press resets tickCount to 0.
        if (this.tickCount >= 3) {
            String description = ((GameEntry) this.categoryGames[this.cursor.row
                                        + this.topCategory].elementAt(this.cursor.column
                                        + this.scrollOffsets[this.cursor.row + this.topCategory]))
                                        .description;

            // The box starts at the icon's horizontal middle and just below it: column 0 of row 0
            // gives (31, 35).
            int textX = 18 + (28 * this.cursor.column) + 12 + 1;
            int textY = 9 + (this.cursor.row * 36) + 24 + 2;
            int textWidth = MainCanvas.compactTheme.stringWidth(
                                        description) + 4;

            int textHeight = MainCanvas.compactTheme.fontHeight()
                                        + 4;

            // Pulled left so the right edge stays on screen: with width 176, a 100-pixel box and
            // column 2, min(76, 87) = 76.
            textX = Math.min(
                                        MainCanvas.instance.getWidth() - textWidth,
                                        textX);

            // If the box would run off the bottom, it goes above the cursor row instead, ending
            // one pixel short of the outer ring.
            if (textY > (MainCanvas.instance.getHeight()
                                        - textHeight)) {
                textY = 9 + (this.cursor.row * 36) - 1 - textHeight;
            }

            gfx.setColor(16777191);
            gfx.fillRect(textX, textY, textWidth, textHeight);
            gfx.setColor(0);
            // The border widths are reduced by 1 because drawRect spans width + 1 pixels, so the
            // border lands on the edge of the filled area; the text sits 2 pixels inside.
            gfx.drawRect(textX, textY, textWidth - 1,
                                        textHeight - 1);
            MainCanvas.compactTheme.drawString(gfx, description,
                                        (textX + 2), textY + 2, 0);
        }
    }

    /**
     * Opens the shared main menu titled Main Menu, passing null for its first two arguments.
     */
    public final void showMainMenu() {
        MainCanvas.instance.mainMenu.show(null, null,
                                    "Main Menu");
    }
}

/*
 * Runs the game's menus, splash, loading and text screens on a full-screen canvas, and keeps
 * options and progress in record stores. The constructor starts a thread that loops forever: it
 * advances SpriteRenderer.timer and asks for a repaint every 20 ms. Each paint first moves the
 * current screen's state on (loading steps, splash timing, menu cursor, key actions) and then
 * draws it. setScreen reads one row of screenTable and resets the shared static state (cursor,
 * scroll, image, item list, text). Key callbacks mostly just set or clear flags in keys, which
 * paint and processKeys then consume. Options and progress each sit in their own record store as
 * record 1.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

public class BaseCanvas extends Canvas implements Runnable {
  /**
   * Held-key flags indexed by the KEY_ constants. keyPressed sets them, keyReleased and the screen
   * logic clear them, and setScreen clears all of them.
   */
  public static boolean[] keys;
  /**
   * Indices into keys, assigned in the static block.
   */
  public static int KEY_UP;
  public static int KEY_DOWN;
  public static int KEY_LEFT;
  public static int KEY_RIGHT;
  public static int KEY_FIRE;
  
  private static int KEY_SOFT_LEFT;
  public static int KEY_SOFT_RIGHT;
  
  /**
   * Milliseconds each splash image stays on screen. splashStart is the time the last one was
   * loaded.
   */
  private static long splashDelay;
  private static long splashStart;
  /**
   * Passed to destroyApp. When set, the main menu uses its alternate list and -3 screens skip
   * loadProgress.
   */
  protected static boolean resumed;
  
  public static int lastScreen;
  public static boolean hasSave;
  /**
   * Time of the last playSound(0). paint starts the sound again once more than 29000 ms have
   * passed.
   */
  public static long lastTick;
  /**
   * Level index stored in "qlines.save". Screen 14 shows level savedLevel + 2 and reads LevelData
   * at savedLevel + 1.
   */
  public static int savedLevel;
  public static BaseCanvas instance;
  private boolean ready;
  public static int screenWidth;
  public static int screenHeight;
  /**
   * Number of consecutive presses that have matched cheatCode so far. A press that doesn't match
   * resets it to 0.
   */
  private static short cheatIndex;
  private static int cheatCode[];
  /**
   * Ring buffer of the last three key codes. keyHistoryPos is the slot the next press is written
   * to.
   */
  private int[] keyHistory = {0, 0, 0};
  private int keyHistoryPos;
  public static int screenId;
  private static Image image;
  /**
   * One row per screen id. Column 0 is the kind (0 menu, 2 scrolling text, -1 loading, -2 splash,
   * -3 drawn by drawOverlay). Columns 1 to 3 are the header, footer-left and footer-right icons,
   * with -1 for none. Column 4 is an image number or -1. Column 5 is the soft-right target and
   * column 6 the fire target. Column 7 is a text token and column 8 an index into menuItems. Rows
   * of kind -3 can be shorter.
   */
  private static short screenTable[][];
  /**
   * Each list holds pairs of (label icon, target screen). It is filled in run().
   */
  private static int menuItems[][];
  /**
   * Number of menu rows that fit on screen. itemCount is the number of pairs and scrollOffset the
   * index of the first visible item.
   */
  private static int visibleItems;
  private static int itemCount;
  public static int cursor;
  private static int scrollOffset;
  private static int currentItems[];
  /**
   * Y coordinate of the first menu row, centred by setScreen.
   */
  private static int itemsTop;
  private static int headerIcon;
  private static int footerLeftIcon;
  private static int footerRightIcon;
  /**
   * Line layout that wrapLines produced for textBytes at the screen width.
   */
  private static short textLayout[];
  private static byte textBytes[];
  public static int textScroll;
  /**
   * Height of the header, the footer and each menu row. Menu rows are spaced rowHeight + 3 apart.
   */
  private static int rowHeight;
  /**
   * Set through setLastIndex. The loading screen calls onTick once per frame until cursor passes
   * lastIndex + 1.
   */
  protected static int lastIndex;
  
  static {
    keys = new boolean[7];
    KEY_UP = 0;
    KEY_DOWN = 1;
    KEY_LEFT = 2;
    KEY_RIGHT = 3;
    KEY_FIRE = 4;
    KEY_SOFT_LEFT = 5;
    KEY_SOFT_RIGHT = 6;
    splashDelay = 3000L;
    resumed = false;
    lastScreen = 0;
    hasSave = false;
    lastTick = 0L;
    savedLevel = 0;
    cheatIndex = 0;
    cheatCode = (new int[] {
      48, 48, 52, 56, 54, 49, 51
    });
    screenId = 0;
    // The row index is the screen id passed to setScreen.
    screenTable = (new short[][] {
      {
        0, 9, 23, 7, -1, 7, -1, -1, 0
      }, {
        2, 4, -1, 9, -1, 0, -1, 26
      }, {
        2, 5, -1, 9, -1, 0, -1, 27
      }, {
        2, 11, 21, 22, 0, 0, -1, 28
      }, {
        -1, -1, -1, -1, -1, -1, -1, -1
      }, {
        -2, -1, -1, -1, -1, -1, -1, -1
      }, {
        0, 3, 23, 10, -1, 0, -1, -1, 2
      }, {
        2, 7, 21, 22, -1, 0, -1, 7
      }, {
        -3, -1, -1, -1, -1, -1, -1
      }, {
        -3, 11, -1, -1, -1, -1, -1
      }, {
        0, 14, 23, -1, -1, -1, -1, -1, -1
      }, {
        0, 33, 23, 24, -1, 0, 0, -1, 3
      }, {
        0, 13, 23, 24, -1, 11, 11, -1, 4
      }, {
        -4, -1, -1, -1, -1, -1, -1
      }, {
        2, 38, 21, 22, -1, 0, -1, -1
      }, {
        2, 37, -1, 24, -1, 0, -1, 37
      }, {
        -3, 2, 23, 10, -1, 0, -1, -1, 1
      }
    });
    menuItems = new int[0][];
    visibleItems = 0;
    itemCount = 0;
    cursor = 0;
    scrollOffset = 0;
    itemsTop = 0;
    headerIcon = 0;
    footerLeftIcon = 0;
    footerRightIcon = 0;
    textScroll = 0;
    rowHeight = 20;
    lastIndex = 0;
  }

  /**
   * Hooks for subclasses. onTick runs once per loading step, and onActionReady runs when screen 8
   * or 16 opens.
   */
  public void onTick() {};
  public void onActionReady(){};

  /**
   * run() waits 100 ms before it reads the canvas size and sets ready, so paint draws nothing
   * until then.
   */
  public BaseCanvas() {
	instance = this;
    setFullScreenMode(true);
    (new Thread(this)).start();
  }

  /**
   * The sound-restart check runs before the ready check, so it can fire even before setup has
   * finished.
   */
  protected void paint(Graphics graphics) {
    if(System.currentTimeMillis() - lastTick > 29000) {
      if(Settings.soundEnabled) {
        SoundManager.playSound(0);
      }
      lastTick = System.currentTimeMillis();
    }
    try {
      if(!ready) {
        return;
      }
      // Screens of kind -3 are drawn entirely by drawOverlay, which skips key processing and
      // drawScreen.
      if(screenTable[screenId][0] == -3) {
        drawOverlay(graphics);
        return;
      }
      // cursor counts loading steps: 0 loads the font, 1 loads the tables and sprites, then onTick
      // runs for cursor 2 to lastIndex + 1. For example, with lastIndex 5, onTick runs five times
      // and the move happens at cursor 7. If an options record exists, the next screen is 3 when
      // sound is on and 0 otherwise. With no options record, the next screen is 10.
      if(screenTable[screenId][0] == -1) {
        switch(cursor) {
        case 0:
          TextRenderer.loadFont("f");
          cursor++;
          break;
        case 1:
          TextRenderer.loadTables("t");
          SpriteRenderer.loadSprites("ch");
          cursor++;
          break;
        default:
          if(cursor > lastIndex + 1) {
            if(recordExists("qlines.save.opt")) {
              loadOptions();
              if(Settings.soundEnabled) {
                setScreen(3);
                break;
              }
              setScreen(0);
              break;
            }
            setScreen(10);
            break;
          }
          instance.onTick();
          cursor++;
          break;
        }
      } else if(screenTable[screenId][0] == -2) {
        // Each /l<n>.png is loaded once splashDelay has passed since the previous one. setScreen
        // sets splashStart to 0, so /l0.png loads at once. Once the second image has shown for
        // splashDelay, the loading screen (4) follows.
        if(cursor < 2) {
          // The size is read again on every splash frame while the images load.
          screenHeight = instance.getHeight();
          screenWidth = instance.getWidth();
          
          long millis;
          if((millis = System.currentTimeMillis()) - splashStart > splashDelay) {
            image = Image.createImage(BundleManager.rewriteResource1(("/l" + cursor + ".png")));
            cursor++;
            splashStart = millis;
          }
        } else if(System.currentTimeMillis() - splashStart > splashDelay) {
          setScreen(4);
        }
      } else {
        // Each press moves the cursor once, because the flag is cleared as soon as it is read.
        if(screenTable[screenId][0] == 0) {
          if(keys[KEY_UP]) {
            keys[KEY_UP] = false;
            // Up on the top visible row scrolls up if it can, or else wraps to the last item
            // showing the final page. For example, with 6 items and 4 visible, Up at cursor 0
            // gives cursor 5 and scrollOffset 2.
            if(cursor <= scrollOffset) {
              if(scrollOffset > 0) {
                scrollOffset--;
                cursor--;
              } else {
                cursor = itemCount - 1;
                scrollOffset = Math.max(itemCount - visibleItems, 0);
              }
            } else {
              cursor--;
            }
          } else if(keys[KEY_DOWN]) {
            keys[KEY_DOWN] = false;
            // Down inside the window moves the cursor down. On the last visible row it scrolls if
            // more items lie below, or else wraps to the top. For example, with 6 items and 4
            // visible, cursor 3 gives cursor 4 and scrollOffset 1, and cursor 5 at scrollOffset 2
            // gives 0 and 0.
            if(cursor < visibleItems + scrollOffset - 1) {
              if(cursor < itemCount - 1) {
                cursor++;
              } else {
                cursor = 0;
              }
            } else if(scrollOffset < itemCount - visibleItems) {
              scrollOffset++;
              cursor++;
            } else {
              cursor = 0;
              scrollOffset = 0;
            }
          }
        }
        // Only screens that are neither loading nor splash get here, so those two ignore actions.
        processKeys();
      }
      drawScreen(graphics);
      return;
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * MoreGamesOn must be exactly "true" to add the (6, 18) pair, whose target 18 makes setScreen
   * open SiteURL and exit. List 0 is the main menu, and list 1 is the same menu with the (8, 9)
   * pair in front, used when a save exists or resumed is set.
   */
  public void run() {
    String s = GameMidlet.instance.getAppProperty(BundleManager.rewriteJadParam1("MoreGamesOn"));
    boolean moreGames = true;
    if(s == null) {
        moreGames = false;
    }
    else if(!s.equals("true")) {
        moreGames = false;
    }
    if(moreGames) {
      menuItems = (new int[][] {
        {
          2, 16, 3, 6, 5, 2, 4, 1, 6, 18, 7, 7
        }, {
          8, 9, 2, 16, 3, 6, 5, 2, 4, 1, 6, 18, 7, 7
        }, {
          -2, -1, -3, -1, 14, -1
        }, {
          34, 12, 35, 12
        }, {
          18, 8, 19, 8, 20, 8
        }
      });
    } else {
      menuItems = new int[][] {
        {
          2, 16, 3, 6, 5, 2, 4, 1, 7, 7
        }, {
          8, 9, 2, 16, 3, 6, 5, 2, 4, 1, 7, 7
        }, {
          -2, -1, -3, -1, 14, -1
        }, {
          34, 12, 35, 12
        }, {
          18, 8, 19, 8, 20, 8
        }
      };
    }
    try {
      Thread.sleep(100L);
    } catch(Exception exception) {
    }
    // screenWidth and screenHeight must be known before setScreen sizes anything. ready is set
    // only after screen 5, the splash, is in place.
    screenHeight = getHeight();
    screenWidth = getWidth();
    setScreen(5);
    ready = true;
    // Never exits. Each pass advances SpriteRenderer.timer and asks for a repaint.
    do {
      SpriteRenderer.timer++;
      repaint();
      try {
        Thread.sleep(20L);
      } catch(Exception exception1) {
      }
    } while(true);
  }

  /**
   * Each direction matches either its digit key or a code whose absolute value is 1 to 4. Fire is
   * released only on KEY_NUM5 or -5, even though a press also accepts 5.
   */
  protected void keyReleased(int i) {
    if(i == KEY_NUM6 || Math.abs(i) == 4) {
      keys[KEY_RIGHT] = false;
    } else if(i == KEY_NUM4 || Math.abs(i) == 3) {
      keys[KEY_LEFT] = false;
    } else if(i == KEY_NUM2 || Math.abs(i) == 1) {
      keys[KEY_UP] = false;
    } else if(i == KEY_NUM8 || Math.abs(i) == 2) {
      keys[KEY_DOWN] = false;
    } else if(i == KEY_NUM5 || i == -5) {
      keys[KEY_FIRE] = false;
    } else if(i == -6) {
        keys[KEY_SOFT_LEFT] = false;
    } else if(i == -7) {
        keys[KEY_SOFT_RIGHT] = false;
    }
  }

  protected void keyPressed(int i) {
    keyHistory[keyHistoryPos] = i;
    keyHistoryPos = keyHistoryPos + 1 < keyHistory.length ? keyHistoryPos + 1 : 0;
    // True when the last three presses were all 7, in any position of the ring.
    if(keyHistory[0] == KEY_NUM7 && keyHistory[1] == KEY_NUM7 && keyHistory[2] == KEY_NUM7) {
      LevelScreen.levelEnded = true;
    }
    if(cheatIndex < cheatCode.length && i == cheatCode[cheatIndex]) {
      cheatIndex++;
    } else {
      cheatIndex = 0;
    }
    if(i == KEY_NUM6 || Math.abs(i) == 4) {
      keys[KEY_RIGHT] = true;
    } else if(i == KEY_NUM4 || Math.abs(i) == 3) {
      keys[KEY_LEFT] = true;
    } else if(i == KEY_NUM2 || Math.abs(i) == 1) {
      keys[KEY_UP] = true;
    } else if(i == KEY_NUM8 || Math.abs(i) == 2) {
      keys[KEY_DOWN] = true;
    } else if(i == KEY_NUM5 || Math.abs(i) == 5) {
      // On screen 14, fire is ignored, so only the left soft key moves on from that screen.
      if(screenId != 14) {
        keys[KEY_FIRE] = true;
      }
    }
    else if(Math.abs(i) == 6) {
      keys[KEY_SOFT_LEFT] = true;
    }
    else if(Math.abs(i) == 7) {
      keys[KEY_SOFT_RIGHT] = true;
    }
    else if(i == KEY_NUM9 || i == KEY_NUM3 || i == KEY_NUM1 || i == KEY_NUM0 || i == KEY_POUND || i == KEY_NUM7) {
      // remaining digit keys are ignored
    }
  }

  public static void setScreen(int i) {
    // Opens the SiteURL property when it is set, then destroys the app and returns: there is no
    // screen 18.
    if(i == 18) {
      if(GameMidlet.instance.getAppProperty(BundleManager.rewriteJadParam1("SiteURL")) != null) {
        try {
          GameMidlet.instance.platformRequest(GameMidlet.instance.getAppProperty(BundleManager.rewriteJadParam1("SiteURL")));
        } catch(ConnectionNotFoundException connectionnotfoundexception) {
          connectionnotfoundexception.printStackTrace();
        }
      }
      try {
        GameMidlet.instance.destroyApp(resumed);
      } catch(MIDletStateChangeException midletstatechangeexception) {
        midletstatechangeexception.printStackTrace();
      }
      return;
    }
    // Clearing every flag stops the press that caused this change from acting again on the new
    // screen.
    for(int j = 0; j < keys.length; j++) {
      keys[j] = false;
    }
    if(i == 0) {
      lastScreen = 0;
    }
    // This still reads the previous screenId, so leaving the options (6) or language (10) screen
    // saves options.
    if(screenId == 6 || screenId == 10) {
      saveOptions();
    }
    // -1 means stay on the current screen, after the keys have been cleared and options saved.
    if(i == -1) {
      return;
    }
    short type = screenTable[i][0];
    // Screen 9 uses header icon 9 instead of its table value.
    headerIcon = i != 9 ? screenTable[i][1] : 9;
     footerLeftIcon =screenTable[i][2];
    footerRightIcon =  screenTable[i][3];
    if(screenTable[i][4] != -1) {
      try {
        image = Image.createImage(BundleManager.rewriteResource1(("/" + screenTable[i][4] + ".png")));
      } catch(Exception exception) {
        exception.printStackTrace();
      }
    } else {
      image = null;
    }
    switch(type) {
    case -2:
      cursor = 0;
      splashStart = 0L;
      break;

    // The loading screen shows /splash.png instead of the image from column 4.
    case -1:
      cursor = 0;
      try {
        image = Image.createImage(BundleManager.rewriteResource1("/splash.png"));
      } catch(Exception exception1) {
        exception1.printStackTrace();
      }
      break;

    // Screens 8 and 16 call the subclass hook. Any other -3 screen reads the saved progress unless
    // resumed is set.
    case -3: 
      if(i == 8 || i == 16) {
        instance.onActionReady();
      } else if(!resumed) {
        loadProgress();
      }
      break;

    case 0:
      itemsTop = rowHeight;
      if(image != null) {
        itemsTop += image.getHeight();
      }
      cursor = 0;
      scrollOffset = 0;
      
      // Column 8 set to -1 builds the language list, two slots per entry from
      // TextRenderer.getCount(), both holding -10 - n for entry n. Screen 10's choice is taken
      // from cursor in processKeys.
      if(screenTable[i][8] == -1) {
        currentItems = new int[TextRenderer.getCount() << 1];
        for(int i1 = 0; i1 < currentItems.length; i1++) {
          currentItems[i1] = -10 - i1 / 2;
        }
      } else {
        currentItems = menuItems[screenTable[i][8]];
        if((recordExists("qlines.save") || resumed) && i == 0) {
          currentItems = menuItems[screenTable[i][8] + 1];
        }
      }
      // Rows are centred in the space below the header and any image. For example, with height
      // 208, no image and 6 items, itemsTop starts at 20 and (208 - 20 - 20) / 23 = 7, so 6 are
      // visible. The first row then sits at 104 + 10 - 69 = 45.
      itemCount = currentItems.length / 2;
      visibleItems = Math.min(itemCount, (screenHeight - rowHeight - itemsTop) / (rowHeight + 3));
      itemsTop = screenHeight / 2 + itemsTop / 2 - (visibleItems * (rowHeight + 3)) / 2;
      break;

    case 2:
      // The base text is the token in column 7, in the current language.
      textBytes = TextRenderer.tokenBytes(screenTable[i][7], TextRenderer.language);
      // Screen 14 appends the level score and the total. It adds token 43 when the next level's
      // type is 2. Then it adds the next level's number and name, and saves progress.
      if(i == 14) {
        textBytes = TextRenderer.appendBytes(textBytes, TextRenderer.tokenBytes(41, TextRenderer.language), (byte)-1);
        textBytes = TextRenderer.appendBytes(textBytes, TextRenderer.toGlyphs(String.valueOf(LevelScreen.score)), (byte)-1);
        textBytes = TextRenderer.appendBytes(textBytes, TextRenderer.tokenBytes(42, TextRenderer.language), (byte)-2);
        textBytes = TextRenderer.appendBytes(textBytes, TextRenderer.toGlyphs(String.valueOf(LevelScreen.totalScore)), (byte)-1);

        if(LevelData.levelTypes[savedLevel + 1] == 2 || LevelData.levelTypes[savedLevel + 1] == 2) {
          textBytes = TextRenderer.appendBytes(textBytes, TextRenderer.toGlyphs(""), (byte)-2);
          textBytes = TextRenderer.appendBytes(textBytes, TextRenderer.tokenBytes(43, TextRenderer.language), (byte)-2);
        }

     
        textBytes = TextRenderer.appendBytes(textBytes, TextRenderer.toGlyphs(""), (byte)-2);
        textBytes = TextRenderer.appendBytes(textBytes, TextRenderer.tokenBytes(44, TextRenderer.language), (byte)-2);
        textBytes = TextRenderer.appendBytes(textBytes, TextRenderer.toGlyphs(String.valueOf(savedLevel + 2)), (byte)-1);
        textBytes = TextRenderer.appendBytes(textBytes, TextRenderer.toGlyphs("("), (byte)-2);
        textBytes = TextRenderer.appendBytes(textBytes, TextRenderer.tokenBytes(LevelData.levelNames[savedLevel + 1], TextRenderer.language), (byte)-1);
        textBytes = TextRenderer.appendBytes(textBytes, TextRenderer.toGlyphs(")"), (byte)-1);
        textBytes = TextRenderer.appendBytes(textBytes, TextRenderer.tokenBytes(8, TextRenderer.language), (byte)-2);
        saveProgress();
      }
      if(i == 15) {
        textBytes = TextRenderer.appendBytes(textBytes, TextRenderer.tokenBytes(41, TextRenderer.language), (byte)-2);
        textBytes = TextRenderer.appendBytes(textBytes, TextRenderer.toGlyphs(String.valueOf(LevelScreen.score)), (byte)-1);
        textBytes = TextRenderer.appendBytes(textBytes, TextRenderer.tokenBytes(42, TextRenderer.language), (byte)-2);
        textBytes = TextRenderer.appendBytes(textBytes, TextRenderer.toGlyphs(String.valueOf(LevelScreen.totalScore)), (byte)-1);

      }
      // Wraps the finished text to the screen width for drawScrolling.
      textLayout = TextRenderer.wrapLines(textBytes, 0, textBytes.length, screenWidth);
      break;
    }
    // screenId changes last, so every step above still sees the old screen.
    screenId = i;
  }

  /**
   * Paints a black background, a header bar with its centred icon, and a footer with icons at its
   * left and right corners. Then it draws whatever the screen kind needs.
   */
  private static void drawScreen(Graphics graphics) {
	graphics.setClip(0, 0, screenWidth, screenHeight);
    Graphics g = graphics;
    g.setClip(0, 0, screenWidth, screenHeight);
    g.setColor(0x000000);
    g.fillRect(0, 0, screenWidth, screenHeight);
    if(headerIcon != -1) {
      int j = headerIcon;
      g.setClip(0, 0, screenWidth, rowHeight);
      g.setColor(0x524e31);
      g.fillRect(0, 0, screenWidth, rowHeight);
      g.setColor(0x524e31);
      g.drawRect(0, 0, screenWidth - 1, rowHeight - 1);
      TextRenderer.drawIcon(g, j, screenWidth / 2, 0, 1);
    }
    int k = footerLeftIcon;
    int l = footerRightIcon;
    g.setClip(0, screenHeight - rowHeight, screenWidth, screenHeight);
    g.setColor(0x000000);
    g.fillRect(0, screenHeight - rowHeight, screenWidth, screenHeight);
    g.setColor(0x000000);
    g.drawRect(0, screenHeight - rowHeight, screenWidth - 1, screenHeight - 1);
    if(k != -1) {
      TextRenderer.drawIcon(g, k, 0, screenHeight, 8);
    }
    if(l != -1) {
      TextRenderer.drawIcon(g, l, screenWidth, screenHeight, 10);
    }
    // Anchor 17 is HCENTER | TOP, so the image sits centred just below the header. Splash and
    // loading screens draw their own image further down.
    if(image != null && screenTable[screenId][0] >= 0) {
      graphics.setClip(0, 0, screenWidth, screenHeight);
      graphics.drawImage(image, screenWidth / 2, rowHeight + 2, 17);
    }
    switch(screenTable[screenId][0]) {
    default:
      break;

    case 0:
      // The language screen draws the "^" glyph above the list and the "~" glyph below it.
      if(screenId == 10) {
        TextRenderer.drawText(graphics, TextRenderer.toGlyphs("^"), screenWidth / 2 - 5, rowHeight + 5, 0);
      }
      // Each visible row spans 9/10 of the width from x = width / 20. The row for cursor is filled
      // in the lighter colour.
      for(int i1 = 0; i1 < visibleItems; i1++) {
        int j1 = screenWidth / 20;
        int k1 = itemsTop + i1 * (rowHeight + 3);
        boolean flag = i1 + scrollOffset == cursor;
        int i2 = screenWidth * 9 / 10;
        int j2 = currentItems[(i1 + scrollOffset) * 2];
        Graphics g1 = graphics;
        g1.setClip(j1, k1, i2, rowHeight);
        g1.setColor(flag ? 0xcdb175 : 0x524e31);
        g1.fillRect(j1, k1, i2, rowHeight);
        g1.setColor(flag ? 0xffcccc : 0x2b2818);
        g1.drawRect(j1, k1, i2 - 1, rowHeight - 1);
        TextRenderer.drawIcon(g1, j2, j1 + i2 / 2, k1 + rowHeight / 2, 5);
      }
      if(screenId == 10) {
        TextRenderer.drawText(graphics, TextRenderer.toGlyphs("~"), screenWidth / 2 - 5, screenHeight - rowHeight - 5, 0);
      }
      break;

    case -2: 
      graphics.setClip(0, 0, screenWidth, screenHeight);
      graphics.setColor(16777215);
      graphics.fillRect(0, 0, screenWidth, screenHeight);
      graphics.drawImage(image, screenWidth / 2, screenHeight / 2, 3);
      break;

    case 2:
      // drawScrolling returns the updated scroll position, which is kept for the next frame.
      textScroll = TextRenderer.drawScrolling(graphics, textBytes, textLayout, textScroll, new int[] {
        0, rowHeight, screenWidth, screenHeight - rowHeight
      }, 5);
      // The "^" and "~" glyphs are drawn only on screen 14 when the height is under 176.
      if(screenId == 14 && screenHeight < 176)
		TextRenderer.drawText(graphics, TextRenderer.toGlyphs("^"), screenWidth / 2 - 5, 20, 0);
      else return;
      
      if(screenId == 14 && screenHeight < 176)
  		TextRenderer.drawText(graphics, TextRenderer.toGlyphs("~"), screenWidth / 2 - 5, screenHeight - rowHeight - 5, 0);
        else return;
      
      break;

    case -1:
      g.setColor(0xffffff);
      g.setClip(0, 0, screenWidth, screenHeight);
      g.fillRect(0, screenHeight - rowHeight, screenWidth, rowHeight);
      g.drawImage(image, 0, 0, 0x14);
      g.setColor(0x3d1616);
      // The bar's width is screenWidth * cursor / (lastIndex + 2), so it is full when loading
      // finishes.
      g.fillRect(0, screenHeight - rowHeight, screenWidth * cursor / (lastIndex + 2), rowHeight);
      break;
    }
  }

  /**
   * Handles actions on menu and text screens. Right soft goes to the column 5 target. Fire or left
   * soft runs a screen-specific action, or else goes to the column 6 target or, on menus, the
   * selected pair's target.
   */
  private static void processKeys() {
    if(keys[KEY_SOFT_RIGHT]) {
      if(screenId == 3)//sound prompt
      {
        // On the sound prompt, right soft turns sound off, then goes to the main menu.
        Settings.soundEnabled = false;
        SoundManager.stopSound();
        setScreen(0);
        return;
      }
      else
      {
      keys[KEY_SOFT_RIGHT] = false;
      setScreen(screenTable[screenId][5]);
      return;
      }
    }
    else if(keys[KEY_SOFT_LEFT] || keys[KEY_FIRE]) {
      keys[KEY_FIRE] = false;
      keys[KEY_SOFT_LEFT] = false;
      
      if(screenId == 3)//sound prompt
      {
        Settings.soundEnabled = true;
        SoundManager.playSound(0);
        lastTick = System.currentTimeMillis();
        setScreen(0);
        return;
      }
      else if(screenId == 10) {
    	  System.out.println("item " + cursor);
    	  TextRenderer.language = cursor;
          if(recordExists("qlines.save.opt")) {
            setScreen(0);
            return;
          } else {
              setScreen(3);
              return;
            }
      } else if(screenId == 6) {
        // On the options menu, row 0 toggles sound, row 1 toggles vibration, and any other row
        // opens the language screen. The change is saved at once.
        if(cursor == 0) {
          if(Settings.soundEnabled = !Settings.soundEnabled) {
            SoundManager.playSound(0);
            lastTick = System.currentTimeMillis();
          } else {
            SoundManager.stopSound();
          }
        } else if(cursor == 1) {
          Settings.vibrationEnabled = !Settings.vibrationEnabled;
        } else {
          setScreen(10);
        }
        saveOptions();
        return;
      } else if(screenId == 7) {
        try {
          GameMidlet.instance.destroyApp(true);
        } catch(Exception exception) {
          exception.printStackTrace();
        }
        return;
      }
      // After the switch to 8, the lookup below reads row 8, whose column 6 is -1, so
      // setScreen(-1) leaves screen 8 in place.
      if(screenId == 14) {
        setScreen(8);
      }
      int i = screenTable[screenId][6];
      if(screenTable[screenId][0] == 0) {
        i = currentItems[cursor * 2 + 1];
      }
      setScreen(i);
    }
	else return;
  }

  public void drawOverlay(Graphics graphics) {
  }

  /**
   * Two is added, so setLastIndex(i) gives i + 2 onTick calls during loading.
   */
  public static void setLastIndex(int i) {
    lastIndex = i + 2;
  }

  private static void loadProgress() {
    // Reads the level, then the total score, in the order saveProgress writes them. A failed open
    // returns null, and the read then lands in the catch.
    DataInputStream in = openRecord("qlines.save");
	try {
      savedLevel = in.readInt();
      hasSave = true;
      LevelScreen.totalScore = in.readInt();
      in.close();
    } 
	catch (Exception e) {
	  e.printStackTrace();
	}
  }

  @SuppressWarnings("resource")
  private static void saveProgress() {
    // Record layout: savedLevel, then totalScore, each as an int.
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(b);
    try {
      out.writeInt(savedLevel);
      out.writeInt(LevelScreen.totalScore);
      writeRecord(b, "qlines.save");
      out.close();
      b.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static void loadOptions() {
    // Record holds soundEnabled, vibrationEnabled, then the language byte, in the same order
    // saveOptions writes them.
    DataInputStream in = openRecord("qlines.save.opt");
	try {
      Settings.soundEnabled = in.readBoolean();
      Settings.vibrationEnabled = in.readBoolean();
      TextRenderer.language = in.readByte();
      in.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @SuppressWarnings("resource")
  private static void saveOptions() {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(b);
    try {
      out.writeBoolean(Settings.soundEnabled);
      out.writeBoolean(Settings.vibrationEnabled);
      
      out.writeByte(TextRenderer.language);
      writeRecord(b, "qlines.save.opt");
      out.close();
      b.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies record 1 into memory and closes the store before returning a stream over the bytes. It
   * returns null when the store or record can't be read.
   */
  private static final DataInputStream openRecord(String name) {
    try {
      RecordStore rs = BundleManager.rewriteOpenRecordStore1(name, false);
      byte[] data = rs.getRecord(1);
      rs.closeRecordStore();
      return new DataInputStream(new ByteArrayInputStream(data));
    } 
	catch (Exception e) {
	  e.printStackTrace();
	  return null;
	}
  }

  /**
   * Opens without creating, so any exception counts as the record being absent.
   */
  private static boolean recordExists(String name) {
    try {
        RecordStore rs = BundleManager.rewriteOpenRecordStore1(name, false);
		rs.closeRecordStore();
        return true;
    } catch (Exception e) {
        return false;
    }
}

  /**
   * Overwrites record 1. If setRecord throws, as it does when the store is new and empty, the data
   * is added as a new record. Record ids start at 1, so that becomes record 1. Returns false only
   * when opening or closing the store fails.
   */
  private static boolean writeRecord(ByteArrayOutputStream b, String name) {
    try {
        RecordStore rs = BundleManager.rewriteOpenRecordStore1(name, true);
        try {
            rs.setRecord(1, b.toByteArray(), 0, b.size());
        } catch (Exception e) {
            rs.addRecord(b.toByteArray(), 0, b.size());
            e.printStackTrace();
        } finally {
            rs.closeRecordStore();
        }
        return true;
    } catch (Exception e) {
        e.printStackTrace();
    }
    return false;
}


  /**
   * Reports whether the named resource can be opened as a stream, and closes it again at once.
   */
  public static boolean resourceExists(String name) {
    try {
        InputStream in = GameMidlet.instance.getClass().getResourceAsStream(BundleManager.rewriteResource1(name));
        if (in != null) {
            in.close();
            return true;
        }
    } catch (Exception e) {
    }
    return false;
}

  /**
   * Hiding the app stops sound and returns to the main menu, except from the splash and loading
   * screens, which carry on when it is shown again.
   */
  protected void hideNotify() {
    super.hideNotify();
    SoundManager.stopSound();
    if(screenTable[screenId][0] != -1 && screenTable[screenId][0] != -2) {
      setScreen(0);
    }
  }

  /**
   * Sound starts again when the canvas comes back, if the option is on.
   */
  protected void showNotify() {
	  if(Settings.soundEnabled) {
	      SoundManager.playSound(0);
	    }
  }
}

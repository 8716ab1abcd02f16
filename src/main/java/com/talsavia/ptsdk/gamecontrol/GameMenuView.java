/*
 * Draws and drives an in-game overlay menu whose state lives entirely in static fields, so every
 * instance and any outside code reading them see the same page and cursor. The flags menuOpen,
 * subMenuOpen and aboutPageOpen pick the page: the main menu, a help or settings page chosen by
 * currentPage (2 or 3), or the about page. onKeyDown moves cursorY by 100 and cursorIndex by one
 * row, turns help pages, and routes confirm keys to handleConfirm, which switches pages;
 * onTouchEvent does the same for any touch-down. Each change is followed by message 0 to
 * MenuHandler, and onDraw renders whichever page the flags select.
 */
package com.talsavia.ptsdk.gamecontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.internal.Streams;
import com.talsavia.ptsdk.flags.ScreenFlags;
import com.talsavia.ptsdk.grape.GrapeMenuController;
import com.talsavia.ptsdk.grape.MenuHandler;
import com.talsavia.ptsdk.input.data.GlobalData;
import com.talsavia.ptsdk.input2.InputDeviceManager;

import java.util.ArrayList;

public final class GameMenuView extends View {
	/**
	 * Set only from the settings page's row 1; while it is true and both other flags are false,
	 * onDraw shows the about page and the back key returns to settings.
	 */
	private static boolean aboutPageOpen = false;
	/**
	 * Moves and resets of the row index go together with cursorY, the top of the highlighted
	 * 100-pixel band, so row 0 sits at 200 and row 2 at 400.
	 */
	public static int cursorIndex = 0;
	public static int cursorY = 200;
	private static int helpPageCount = 0;
	// help page
	private static int helpPageIndex = 0;
	/**
	 * Loaded on the first help request and then kept; stays null until a non-empty list has been
	 * loaded.
	 */
	private static ArrayList helpImages = null;
	// menu page open
	public static boolean menuOpen = false;
	public static String menuTitle = "示例游戏菜单";
	// help or setting page open
	public static boolean subMenuOpen = false;
	/**
	 * Each flag picks one of two bitmaps for its slot in the bottom bar.
	 */
	public static boolean p1Enabled = false,p2Enabled = false,p3Enabled = false,p4Enabled = false;
	/**
	 * While subMenuOpen is set, 2 means help and 3 means settings; drawing the main menu forces 0
	 * and the back key writes 1.
	 */
	public static int currentPage = 0;
	/**
	 * Written by onDraw, 4 for the main menu and 5 for settings, so it follows the page drawn
	 * last.
	 */
	private static int itemCount = 0;
	private static String[] menuItems = new String[] { "返回游戏", "结束游戏","查看帮助", "功能设置" };

	private Paint paint = null;

	public GameMenuView(Context context) {
		super(context);
	}

	/**
	 * Always returns true, so the confirm key or touch is consumed. On the main menu, rows 0 to 3
	 * close the menu, end the game, open help or open settings; on help it returns to the menu; on
	 * settings, rows 0 to 2 toggle tipopen, open the about page or go back.
	 */
	private boolean handleConfirm() {
		if (menuOpen && !subMenuOpen) {
			// menu选择回
			if (cursorIndex == 0) {
				// Row 0 closes the menu with the same teardown as the back key.
				currentPage = 0;
				menuOpen = false;
				subMenuOpen = false;
				cursorIndex = 0;
				cursorY = 200;
				GrapeMenuController.menuShown = false;
				// Config tips are added on close only when the handlermodelopen preference is set.
				if (GrapeMenuController.getPref("com.talsavia.ptsdk", "handlermodelopen")) {
					GrapeMenuController.getInstance().addConfigTips(GrapeMenuController.pkgName);
				}
				MenuHandler.getInstance().sendEmptyMessage(0);
				MenuHandler.getInstance().sendEmptyMessage(2);
				Streams.reportMenuOff();
				return true;
			} else if (cursorIndex == 1) {// menu选择"结束游戏"
				// Row 1 reports the exit, shows a toast and schedules ExitGameTask 1200 ms later,
				// leaving the view state as it is; control then reaches the final return true.
				String path = "menu";
				Streams.reportGameExit(path);
				Toast.makeText(GlobalData.currentActivity, "正在结束游戏...",
						Toast.LENGTH_SHORT).show();

				// 结束程序
				GlobalData.messageHandler.postDelayed(new ExitGameTask(this),
						1200);
			}
			// menu选择"查看帮助"
			if (cursorIndex == 2) {
				// The controller's own list is tried first, then the default bitmaps if that list
				// is null or empty.
				if (helpImages == null) {
					ArrayList helpList = GrapeMenuController.loadPtsdkBitmaps();
					if (helpList == null || helpList.size() == 0) {
						helpList = GrapeMenuController.loadDefaultBitmaps();
						helpPageCount = helpList.size();
					}
					// helpImages is set only from a non-empty list, so an empty result leaves it
					// null and a later confirm tries loading again.
					if (helpList != null && helpList.size() > 0) {
						helpImages = helpList;
						helpPageCount = helpImages.size();
					}
				}
				// 图片文件存在则跳入查看帮助文档
				if (helpImages != null && helpImages.size() > 0) {
					// Help opens only when images exist; otherwise row 2 changes nothing.
					currentPage = 2;
					menuOpen = false;
					subMenuOpen = true;
					cursorIndex = 0;
					cursorY = 200;
					MenuHandler.getInstance().sendEmptyMessage(0);
					Streams.reportHelpView();
					return true;
				}
				// menu 选择"功能设置"
			}
			if (cursorIndex == 3) {
				currentPage = 3;
				subMenuOpen = true;
				menuOpen = false;
				cursorIndex = 0;
				cursorY = 200;
				MenuHandler.getInstance().sendEmptyMessage(0);
				Streams.reportSetupView();
				return true;
			}
		}

		// 查看帮助或功能设置页面时选择
		if (!menuOpen && subMenuOpen) {
			// Each main-menu row that changed page has already returned, so a page just opened is
			// not acted on again in this call.
			ActivityOptionsCompat.printLog("GrapeGameControlView",
					"  !GrapeGameControlView.layer_one&&GrapeGameControlView.layer_two ");

			// Confirm on a help page returns to the main menu with the cursor on row 0.
			if (currentPage == 2) {// 查看帮助页面方案
				menuOpen = true;
				subMenuOpen = false;
				cursorIndex = 0;
				cursorY = 200;
				MenuHandler.getInstance().sendEmptyMessage(0);

			}
			if (currentPage == 3) {// 功能设置

				// Row 0 flips the stored tipopen flag and stays on settings; onDraw picks the
				// matching toggle bitmap on its next run.
				if (cursorIndex == 0) {

					menuOpen = false;
					subMenuOpen = true;
					cursorIndex = 0;
					cursorY = 200;
					if (GrapeMenuController.getPref("com.talsavia.ptsdk",
							"tipopen")) {
						ActivityOptionsCompat.printLog("GrapeGameControlView",
								"  close tipopen ");
						GrapeMenuController.putPref("com.talsavia.ptsdk",
								"tipopen", false);
					} else {
						ActivityOptionsCompat.printLog("GrapeGameControlView",
								"  open tipopen ");
						GrapeMenuController.putPref("com.talsavia.ptsdk",
								"tipopen", true);
					}

					MenuHandler.getInstance().sendEmptyMessage(0);
				} else if (cursorIndex == 1) {// 关于我们
					// Clearing both flags and setting aboutPageOpen is the only state in which
					// onDraw renders the about page.
					ActivityOptionsCompat.printLog("GrapeGameControlView",
							" in setting page on click about sdk");
					MenuHandler.getInstance().sendEmptyMessage(0);
					menuOpen = false;
					subMenuOpen = false;
					aboutPageOpen = true;
					cursorIndex = 0;
					cursorY = 200;
				} else if (cursorIndex == 2) {
					ActivityOptionsCompat.printLog("GrapeGameControlView",
							" in setting page on click return");
					MenuHandler.getInstance().sendEmptyMessage(0);
					menuOpen = true;
					subMenuOpen = false;
					cursorIndex = 0;
					cursorY = 200;
				}
			}
		}
		// Any other state, including the about page, changes nothing but still reports the input
		// as handled.
		return true;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawing uses a 1920x1080 layout; on screens not flagged large it is scaled by 0.667,
		// about 1280x720.
		paint = new Paint();
		if (!ScreenFlags.largeScreen) {
			canvas.scale(0.667f, 0.667f);
		}

		// Anti-aliasing and bitmap filtering smooth text and bitmaps under that scale.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// Main menu: a purple band from cursorY to cursorY + 100 marks the selected row, and the
		// dark background is filled above and below it rather than under it.
		if (menuOpen && !subMenuOpen) {// 展示菜单页面
			itemCount = menuItems.length;
			currentPage = 0;
			paint.setColor(Color.rgb(108, 17, 166));
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawRect(0, cursorY, 1920, cursorY + 100, paint);
			paint.setColor(Color.rgb(41, 42, 43));
			canvas.drawRect(0, 0, 1920, cursorY, paint);
			canvas.drawRect(0, cursorY + 100, 1920, 1080, paint);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(1);
			paint.setAlpha(30);
			canvas.drawLine(30, 830, 1890, 830, paint);

			paint.setColor(Color.WHITE);
			paint.setAlpha(255);
			paint.setColor(Color.WHITE);
			paint.setTextSize(52);
			paint.setTextAlign(Paint.Align.CENTER);
			// With centre alignment the x shifts left by half the title length, e.g. a 6-character
			// title is centred at 957.
			canvas.drawText(menuTitle, 960 - (menuTitle.length() / 2), 130,
					paint);

			// Draw menu items
			paint.setAlpha(255);
			paint.setTextSize(40);
			for (int i = 0; i < menuItems.length; i++) {
				// Row i's baseline is 267 + i * 100, inside the band the cursor highlights, e.g.
				// row 1 at 367 within 300 to 400; each row's x shift uses the first item's length.
				canvas.drawText(menuItems[i], 960.0f - (menuItems[0].length() / 2), 267 + (i * 100), paint);
			}
		}

		// page two
		if (!menuOpen && subMenuOpen) {
			// Help page: fills the screen, then draws the bitmap at helpPageIndex at the origin
			// with alpha 200.
			if (currentPage == 2) {// 帮助页展示
				paint.setColor(Color.rgb(40, 42, 44));
				canvas.drawRect(0, 0, 1920, 1080, paint);
				paint.setAlpha(200);
			 	if (helpImages != null && helpImages.size() != 0) {
					canvas.drawBitmap(
							(Bitmap) helpImages.get(helpPageIndex),
							0, 0, paint);
				}
			}
			if (currentPage == 3) {// 功能设置页展示
				// The down key stops at the third row through its own cursorY check.
				itemCount = 5;
				paint.setColor(Color.rgb(108, 17, 166));
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawRect(0, cursorY, 1920, cursorY + 100, paint);
				paint.setColor(Color.rgb(41, 42, 43));
				canvas.drawRect(0, 0, 1920, cursorY, paint);
				canvas.drawRect(0, cursorY + 100, 1920,
						1080, paint);
				paint.setColor(Color.WHITE);
				paint.setStrokeWidth(1);
				paint.setAlpha(30);
				canvas.drawLine(30, 830, 1890, 830, paint);

				paint.setColor(Color.WHITE);
				paint.setAlpha(255);
				paint.setColor(Color.WHITE);
				paint.setTextSize(52);
				paint.setTextAlign(Paint.Align.RIGHT);
				// The title ends at 960 - 120 - length - 50, e.g. 784 for a 6-character title, and
				// the page heading ends at 956.
				canvas.drawText(menuTitle, 960.0f - 120 - menuTitle.length() -50 , 130, paint);
				paint.setTextAlign(Paint.Align.RIGHT);
				paint.setTextSize(40);
				canvas.drawText("功能设置", 960.0f - 4 , 130, paint);
				paint.setColor(Color.WHITE);
				paint.setAlpha(255);
				paint.setTextSize(40);
				paint.setTextAlign(Paint.Align.RIGHT);
				// Row labels end at x 956 with baselines 247, 367 and 467, inside the cursor bands
				// starting at 200, 300 and 400.
				canvas.drawText("快速提示", 960.0f - 4, 247, paint);
				paint.setTextSize(25);
				paint.setAlpha(125);
				paint.setTextSize(30);
				canvas.drawText("左摇杆按下快速显示操作提示", 960.0f - 13, 282, paint);
				paint.setAlpha(255);

				paint.setTextSize(40);
				canvas.drawText("关于我们", 960.0f - 4 , 367, paint);
				paint.setTextSize(25);
				paint.setAlpha(255);

				paint.setTextSize(40);
				canvas.drawText("返回", 960.0f - 4, 467, paint);

				paint.setTextAlign(Paint.Align.LEFT);
				// The toggle bitmap starts at x 960, just right of the labels beside row 0, and is
				// loaded from assets on each draw.
				boolean tipopen = GrapeMenuController.getPref("com.talsavia.ptsdk", "tipopen");
				ActivityOptionsCompat.printLog("GrapeGameControlView", "===chek tip open===="+tipopen);
				if (tipopen) {
					Bitmap pic = GrapeMenuController.loadAssetBitmap("ptsdk/i/tn.p");
					canvas.drawBitmap(pic, 960.0f, 215, paint);
				} else {
					Bitmap pic = GrapeMenuController.loadAssetBitmap("ptsdk/i/tf.p");
					canvas.drawBitmap(pic, 960.0f, 215, paint);
				}
			}
		}

		// about page
		if (!menuOpen && !subMenuOpen && aboutPageOpen) {
			// About page: dark fill, divider line, and one asset bitmap at (715, 150), drawn only
			// if loading returned non-null.
			ActivityOptionsCompat.printLog("GrapeGameControlView",
					" the page view is :" + menuOpen + ":" + subMenuOpen + ":"
							+ aboutPageOpen);
			paint.setColor(Color.rgb(40, 42, 44));
			canvas.drawRect(0, 0, 1920, 1080, paint);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(1);
			paint.setAlpha(30);
			canvas.drawLine(30, 830, 1890, 830, paint);

			paint.setColor(Color.WHITE);
			paint.setAlpha(255);
			paint.setColor(Color.WHITE);
			paint.setTextSize(52);
			paint.setTextAlign(Paint.Align.RIGHT);
			Bitmap about = GrapeMenuController.loadAssetBitmap("ptsdk/i/abt.p");
			ActivityOptionsCompat.printLog("GrapeGameControlView",
					" about bitmap is :" + about);
			if (about != null) {
				canvas.drawBitmap(about, 715, 150, paint);
			}
		}

		// bottom bar, hidden only while a help page is shown
		if (menuOpen || !subMenuOpen || currentPage != 2) {
			// A logo plus four player slots 200 px apart from x 660, each icon at y 860 and its
			// label centred 51 px right of the slot at baseline 995.
			paint.setAlpha(255);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(30);
			Bitmap logo = GrapeMenuController.loadAssetBitmap("ptsdk/i/ptglg.p");
			canvas.drawBitmap(logo, 100, 860, paint);



			// Slots 2 to 4 repeat this two-bitmap choice with their own flags.
			if (p1Enabled) {
				Bitmap g = GrapeMenuController.loadAssetBitmap("ptsdk/i/g.p");
				canvas.drawBitmap(g, 660, 860, paint);
			} else {
				Bitmap g = GrapeMenuController.loadAssetBitmap("ptsdk/i/n.p");
				canvas.drawBitmap(g, 660, 860, paint);
			}

			canvas.drawText("P1", 660.0f + (1) + 50, 995, paint);


			if (p2Enabled) {
				Bitmap g = GrapeMenuController.loadAssetBitmap("ptsdk/i/g.p");
				canvas.drawBitmap(g, 860, 860, paint);
			} else {
				Bitmap g = GrapeMenuController.loadAssetBitmap("ptsdk/i/n.p");
				canvas.drawBitmap(g, 860, 860, paint);
			}

			canvas.drawText("P2", 860.0f + (1) + 50, 995, paint);

			if (p3Enabled) {
				Bitmap g = GrapeMenuController.loadAssetBitmap("ptsdk/i/g.p");
				canvas.drawBitmap(g, 1060, 860, paint);
			} else {
				Bitmap g = GrapeMenuController.loadAssetBitmap("ptsdk/i/n.p");
				canvas.drawBitmap(g, 1060, 860, paint);
			}

			canvas.drawText("P3", 1060.0f + (1) + 50, 995, paint);

			if (p4Enabled) {
				Bitmap g = GrapeMenuController.loadAssetBitmap("ptsdk/i/g.p");
				canvas.drawBitmap(g, 1260, 860, paint);
			} else {
				Bitmap g = GrapeMenuController.loadAssetBitmap("ptsdk/i/n.p");
				canvas.drawBitmap(g, 1260, 860, paint);
			}

			canvas.drawText("P4", 1260.0f + (1) + 50, 995, paint);

		}
		return;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Auto-repeat events are consumed and ignored, so holding a key moves the cursor only
		// once.
		if (event.getRepeatCount() != 0)
			return true;
		// The mapped code overrides the passed one; -1 means no mapping, so the event's own code
		// is used.
		keyCode = InputDeviceManager.getInstance().mapKeyEvent(event);

		if (keyCode == -1) {
			keyCode = event.getKeyCode();
		}

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// 向下键
			if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
				ActivityOptionsCompat.printLog("GrapeGameControlView",
						"  KeyEvent.ACTION_DOWN: " + keyCode
								+ "--layer_one----" + menuOpen
								+ "--layer_two---" + subMenuOpen
								+ "--position---" + cursorIndex);

				// The limit is 4 * 100 + 200 - 200 = 400: from cursorY 400 (row 2) one press
				// reaches 500 (row 3), the last row, and further presses do nothing.
				if (menuOpen && !subMenuOpen
						&& cursorY <= menuItems.length * 100 + 200 - 200) {
					MenuHandler.getInstance().sendEmptyMessage(0);
					cursorY += 100;
					// cursorIndex is also capped at itemCount - 1.
					if (cursorIndex < itemCount - 1)
						cursorIndex++;
					ActivityOptionsCompat.printLog("GrapeGameControlView",
							"-------------KEYCODE_DPAD_DOWN------- ===--"
									+ cursorIndex);
				}

				// On settings the cursor moves only while cursorY <= 300, so it stops at 400, the
				// third row.
				if (!menuOpen && subMenuOpen && currentPage == 3
						&& cursorY <= 300) {
					MenuHandler.getInstance().sendEmptyMessage(0);
					cursorY += 100;
					if (cursorIndex < itemCount - 1)
						cursorIndex++;
					ActivityOptionsCompat.printLog("GrapeGameControlView",
							"-------------KEYCODE_DPAD_DOWN------- ===--"
									+ cursorIndex);
				}
			}
			// 向上键
			if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
				ActivityOptionsCompat.printLog("GrapeGameControlView",
						"  KeyEvent.KEYCODE_DPAD_UP: " + keyCode
								+ "--layer_one----" + menuOpen
								+ "--layer_two---" + subMenuOpen
								+ "--position---" + cursorIndex);

				// Up needs cursorY >= 300, so on both pages it stops at 200, the first row.
				if (menuOpen && !subMenuOpen && cursorY >= 300) {
					MenuHandler.getInstance().sendEmptyMessage(0);
					cursorY -= 100;
					if (cursorIndex > 0)
						cursorIndex--;
					ActivityOptionsCompat.printLog("GrapeGameControlView",
							"-------------KEYCODE_DPAD_UP------- ===--"
									+ cursorIndex);
				}

				if (!menuOpen && subMenuOpen && currentPage == 3
						&& cursorY >= 300) {
					MenuHandler.getInstance().sendEmptyMessage(0);
					cursorY -= 100;
					if (cursorIndex > 0)
						cursorIndex--;
					ActivityOptionsCompat.printLog("GrapeGameControlView",
							"-------------KEYCODE_DPAD_UP------- ===--"
									+ cursorIndex);
				}
			}
			// 向左键
			if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
				// Left and right act only on the help page and keep helpPageIndex within 0 to
				// helpPageCount - 1, e.g. indexes 0 to 2 for three pages.
				if (!menuOpen && subMenuOpen && currentPage == 2
						&& helpPageIndex > 0) {
					helpPageIndex--;
					MenuHandler.getInstance().sendEmptyMessage(0);
				}
			}
			// 向右键
			if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
				if (!menuOpen && subMenuOpen && currentPage == 2
						&& helpPageIndex < helpPageCount - 1) {
					helpPageIndex++;
					MenuHandler.getInstance().sendEmptyMessage(0);
				}
			}
			// 返回键
			if (KeyEvent.KEYCODE_BACK == keyCode
					|| KeyEvent.KEYCODE_ESCAPE == keyCode
					|| KeyEvent.KEYCODE_BUTTON_SELECT == keyCode) {
				// 是否在查看帮助文档页面
				if (!menuOpen && subMenuOpen && currentPage == 2) {
					// Back from help returns to the main menu and rewinds to the first help page.
					currentPage = 1;
					menuOpen = true;
					subMenuOpen = false;
					cursorIndex = 0;
					cursorY = 200;
					helpPageIndex = 0;
					MenuHandler.getInstance().sendEmptyMessage(0);
					return true;
				}
				 if (!menuOpen && subMenuOpen && currentPage == 3) {
					currentPage = 1;
					menuOpen = true;
					subMenuOpen = false;
					cursorIndex = 0;
					cursorY = 200;
					MenuHandler.getInstance().sendEmptyMessage(0);
					return true;
				}
				// 按下返回按钮,隐藏当前菜单
				if (menuOpen && !subMenuOpen) {
					// Unlike row 0 of handleConfirm, this close leaves currentPage at 1.
					currentPage = 1;
					menuOpen = false;
					subMenuOpen = false;
					cursorIndex = 0;
					cursorY = 200;
					GrapeMenuController.menuShown = false;
					if (GrapeMenuController.getPref("com.talsavia.ptsdk", "handlermodelopen")) {
						GrapeMenuController.getInstance().addConfigTips(GrapeMenuController.pkgName);
					}
					MenuHandler.getInstance().sendEmptyMessage(0);
					MenuHandler.getInstance().sendEmptyMessage(2);
					Streams.reportMenuOff();
					return true;
				} else if (!menuOpen && subMenuOpen) {
					// Reached only with subMenuOpen set and a page other than 2 or 3; it closes
					// everything and adds config tips when tipopen is set.
					currentPage = 1;
					menuOpen = false;
					subMenuOpen = false;
					cursorIndex = 0;
					cursorY = 200;

					GrapeMenuController.menuShown = false;
					if (GrapeMenuController.getPref("com.talsavia.ptsdk",
							"tipopen")) {
						GrapeMenuController.getInstance()
						.addConfigTips(GrapeMenuController.pkgName);
					}
					MenuHandler.getInstance().sendEmptyMessage(0);
					MenuHandler.getInstance().sendEmptyMessage(2);
					return true;
				} else if (!menuOpen && !subMenuOpen && aboutPageOpen) {
					// currentPage is untouched, so the settings page (3) that opened the about
					// page is shown again.
					menuOpen = false;
					subMenuOpen = true;
					aboutPageOpen = false;
					cursorIndex = 0;
					cursorY = 200;
					MenuHandler.getInstance().sendEmptyMessage(0);
					return true;
				}
			}

			// 确定键
			if (KeyEvent.KEYCODE_ENTER == keyCode
					|| KeyEvent.KEYCODE_DPAD_CENTER == keyCode
					|| KeyEvent.KEYCODE_BUTTON_A == keyCode
					|| KeyEvent.KEYCODE_BUTTON_B == keyCode
					|| KeyEvent.KEYCODE_BUTTON_X == keyCode
					|| KeyEvent.KEYCODE_BUTTON_Y == keyCode
					|| KeyEvent.KEYCODE_BUTTON_START == keyCode
					|| KeyEvent.KEYCODE_BUTTON_1 == keyCode
					|| KeyEvent.KEYCODE_BUTTON_2 == keyCode
					|| KeyEvent.KEYCODE_BUTTON_3 == keyCode
					|| KeyEvent.KEYCODE_BUTTON_4 == keyCode) {
				ActivityOptionsCompat.printLog("GrapeGameControlView",
						"  KeyEvent.KEYCODE_ENTER: " + keyCode
								+ "--layer_one----" + menuOpen
								+ "--layer_two---" + subMenuOpen
								+ "--position---" + cursorIndex);
				// Confirm-type keys all go to handleConfirm; any other key falls through and is
				// still consumed.
				return handleConfirm();
			}
		}
		return true;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Any touch-down confirms the current cursor row. The touch position is ignored.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			handleConfirm();
			return true;
		}
		return true;
	}
}

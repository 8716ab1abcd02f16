/*
 * Shows and hides an overlay menu view and a set of key-hint images, both placed on screen through
 * one WindowManager. init must run first: it removes any hint views left from the previous
 * instance, then builds the single instance. Building it stores the activity, context and window
 * manager, checks the display size to choose between original and 0.667-scaled hints, and seeds
 * boolean preferences on first run. The context and window manager sit in static fields, so the
 * static preference, bitmap and hint helpers all depend on that call. Hint layouts come from a
 * binary t.b record file, read from the app data directory or from assets. The views they produce
 * are kept in a shared list, which setHandlerModel and toggleMenu clear or refill according to the
 * stored handlermodelopen flag.
 */
package com.talsavia.ptsdk.grape;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talsavia.ptsdk.flags.ScreenFlags;
import com.talsavia.ptsdk.gamecontrol.GameMenuView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * PD: 控制Grape菜单的显示与隐藏以及按键提示的类
 */
public final class GrapeMenuController {

    //父activity引用传进来的对象，如果activity变化，则这个对象需要用新的activity引用重新赋值。
    private Activity activity = null;
    // 父context引用传进来的对象
    private static Context appContext = null;
    // 创建此类实例时传进来的windowmanager引用
    private static WindowManager windowManager = null;

    // 菜单消息处理
    private MenuHandler handler = null;
    // 菜单对应view的布局参数
    private WindowManager.LayoutParams layoutParams = null;
    // menuview的总管类
    private GameMenuView menuView = null;
    // 是否显示的标记
    public static boolean menuShown = false;

    // grapecontrol对象
    public static GrapeMenuController instance = null;
    // 已添加到窗口的按键提示view
    private static ArrayList tipViews = new ArrayList();

    /**
     * Package name used to build the data-directory path of t.b. setHandlerModel, toggleMenu and
     * showTipsIfEnabled pass it to addConfigTips, so it should be set through setPkgName before
     * any of them runs.
     */
    public static String pkgName = null;

    /**
     * Sets no fields: handler, activity, layoutParams and menuView stay null and the static
     * context and window manager are not touched, so only init yields an instance that the menu
     * and hint methods can use.
     */
    public GrapeMenuController() {
    }

    // 构造函数
    private GrapeMenuController(Activity activity, Context context, WindowManager windowManager) {
        // appContext and windowManager are static, so writing them through this replaces the
        // values that every static helper in the class reads, including removeConfigTips and the
        // preference calls.
        this.activity = activity;
        this.appContext = context;
        this.windowManager = windowManager;

        // The shared MenuHandler receives the numbered messages that toggleMenu sends.
        handler = MenuHandler.getInstance();

        //分辨率检测：宽大于1800且高大于900时使用原始尺寸，否则提示图按0.667缩放
        if (this.windowManager != null) {
            // Example: a 1920x1080 display passes both tests, so largeScreen is true and hints use
            // the coordinates from t.b as they are. A 1280x720 display fails, so hints are scaled
            // by 0.667. A portrait 1080x1920 display also fails, because its width is not above
            // 1800.
            Display display = windowManager.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            ActivityOptionsCompat.printLog("GrapeMenueControler", "width ==== " + width + " height===" + height);
            if ((height > 900) && (width > 1800)) {
                ScreenFlags.largeScreen = true;
            } else {
                ScreenFlags.largeScreen = false;
            }
        }
        // With a null context no preferences are seeded, and getPref later returns false for every
        // key because appContext is still null.
        if (appContext != null) {
            SharedPreferences settings = appContext.getSharedPreferences(
                    "com.talsavia.ptsdk", Context.MODE_PRIVATE);
            // A missing key reads as the default true, so the seeding branch below runs only while
            // sharefirst has never been written to this preferences file.
            boolean firstRun = settings.getBoolean("sharefirst", true);
            ActivityOptionsCompat.printLog("GrapeMenueControler", "  buildSharepreference  judeg if sharepreference creat fist defalut is true : "
                    + firstRun);
            if (firstRun) {
                //创建与初始赋值
                ActivityOptionsCompat.printLog("GrapeMenueControler", "  buildSharepreference  sharepreference is first creat next to set for first time : ");
                // Writing sharefirst as false keeps this branch from running again. Both tip flags
                // start off, so no hints are drawn until setHandlerModel(true) stores
                // handlermodelopen. commit writes synchronously, so the values are in place before
                // the constructor returns.
                SharedPreferences.Editor settingsEditor = settings.edit();
                settingsEditor.putBoolean("sharefirst", false);
                settingsEditor.putBoolean("tipopen", false);
                settingsEditor.putBoolean("handlermodelopen", false);
                settingsEditor.commit();
            }
        }
    }

    /**
     * Returns null when the file cannot be opened or when BitmapFactory cannot decode its
     * contents. The stream is closed in finally on both the success and failure paths.
     */
    private static Bitmap loadBitmapFile(File file) {
        Bitmap bitmap = null;
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    // 单例模式，返回实例
    public static GrapeMenuController getInstance() {
        // The result is null until init has been called.
        return instance;
    }

    // 按大端序把两个字节拼成short
    private static short readShort(byte[] b) {
        // Big-endian: b[0] becomes the high byte and b[1] the low byte. Example: bytes 0x01 0x2C
        // give 0x012C = 300. Masking with 0xFF keeps a byte at or above 0x80 from sign-extending
        // over the high bits. Results from 0x8000 up come out negative as a short. The array needs
        // at least two elements.
        short s = 0;

        s |= b[0] & 0xFF;
        s <<= 8;
        s |= b[1] & 0xFF;

        return s;
    }

    // 根据玩家数量设置各玩家的启用标记
    public static void setMode(int vm, Object playerCountValue) {
        // A value that is not an Integer throws ClassCastException, and null throws
        // NullPointerException on unboxing. Counts 1 to 4 enable that many flags starting from p1;
        // for example, 2 sets p1 and p2 true and p3 and p4 false. 0 clears all four. Any other
        // count leaves the flags as they were.
        int playercount = (Integer) playerCountValue;
         
        if (0 == playercount) {
            GameMenuView.p1Enabled = false;
            GameMenuView.p2Enabled = false;
            GameMenuView.p3Enabled = false;
            GameMenuView.p4Enabled = false;
        } 
        if (1 == playercount) {
            GameMenuView.p1Enabled = true;
            GameMenuView.p2Enabled = false;
            GameMenuView.p3Enabled = false;
            GameMenuView.p4Enabled = false;
        } 
        if (2 == playercount) {
            GameMenuView.p1Enabled = true;
            GameMenuView.p2Enabled = true;
            GameMenuView.p3Enabled = false;
            GameMenuView.p4Enabled = false;
        } 
        if (3 == playercount) {
            GameMenuView.p1Enabled = true;
            GameMenuView.p2Enabled = true;
            GameMenuView.p3Enabled = true;
            GameMenuView.p4Enabled = false;
        }
        if (4 == playercount) {
            GameMenuView.p1Enabled = true;
            GameMenuView.p2Enabled = true;
            GameMenuView.p3Enabled = true;
            GameMenuView.p4Enabled = true;
        }
    }
    
    // 初始化方法，移除旧的提示并创建新实例
    public static void init(Activity activity, Context context, WindowManager windowManager) {
    	// Removal runs before the new instance is built because removeConfigTips uses the static
    	// windowManager. Old hint views are therefore detached from the manager that added them
    	// before the constructor overwrites that field.
    	removeConfigTips();
        // getInstance returns this object until the next init call replaces it.
        GrapeMenuController.instance = new GrapeMenuController(activity, context, windowManager);
    }

    public static void setPkgName(String pkgNM) {
        // Only stores the name. Hints already on screen keep the layout that was read with the
        // previous name.
        pkgName = pkgNM;
    }

    /**
     * keyName is the preferences file name and key is the boolean entry inside it. Nothing is
     * written until a context has been set by the constructor. commit writes synchronously.
     */
    public static void putPref(String keyName, String key, boolean value) {
        if (appContext != null) {
            SharedPreferences settings = appContext.getSharedPreferences(keyName,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor settingsEditor = settings.edit();
            settingsEditor.putBoolean(key, value);
            settingsEditor.commit();
        }
    }

    /**
     * Returns false both when the entry is missing and when no context has been set yet, so
     * callers cannot tell those cases apart from a stored false.
     */
    public static boolean getPref(String keyName, String key) {
        if (appContext != null) {
            SharedPreferences settings = appContext.getSharedPreferences(
                    keyName, Context.MODE_PRIVATE);
            return settings.getBoolean(key, false);
        }
        return false;
    }

    /**
     * Reads the static flag that toggleMenu sets and clears.
     */
    public static boolean isMenuShown() {
        return menuShown;
    }

    public static boolean isHandlerModelOpen() {
        // handlermodelopen is the stored flag that decides whether setHandlerModel, toggleMenu and
        // showTipsIfEnabled draw the hint overlays.
        return getPref("com.talsavia.ptsdk", "handlermodelopen");
    }

    public static boolean isTipOpen() {
        // Within this class, tipopen is only seeded to false by the constructor and read here;
        // hint drawing itself follows handlermodelopen.
        return getPref("com.talsavia.ptsdk", "tipopen");
    }

    public static void setOwnerName(String owner) {
        // Null keeps the previous title; any other string replaces GameMenuView.menuTitle.
        if (null != owner) {
            GameMenuView.menuTitle = owner;
        }
    }

    /**
     * Scans the app-private ptsdk directory for files ending in .p, other than dft.p, and decodes
     * each one. Returns null when the directory is missing or listFiles yields null or no entries.
     * Otherwise it returns a list, which can still be empty if no file decodes. The order follows
     * listFiles, which does not sort. Requires appContext, set by the constructor.
     */
    public static ArrayList loadPtsdkBitmaps() {
        ArrayList bitmaps = null;
        ArrayList found = new ArrayList();
        // Builds /data/data/<package name>/ptsdk from the context's package name, not from the
        // pkgName field.
        String path = "/data" + "/data" + File.separator + appContext.getPackageName() + "/ptsdk";
        File ptsdkDir = new File(path);
        boolean isCopied = ptsdkDir.exists();
        if (isCopied) {
            File[] flist = ptsdkDir.listFiles();
            if (flist != null && flist.length > 0) {
                for (int i = 0; i < flist.length; i++) {
                    if (flist[i].getName().endsWith(".p") && !flist[i].getName().equals("dft.p")) {
                        Bitmap bitmap = loadBitmapFile(flist[i]);
                        if (bitmap != null) {
                            found.add(bitmap);
                        }
                    }
                }
                bitmaps = found;
            }
        }
        return bitmaps;
    }

    //加载assent下的指定文件
    public static Bitmap loadAssetBitmap(String assetName) {
        // Returns null when the asset cannot be opened or read, and also when decodeStream cannot
        // decode it. Callers below use null to skip an image.
        Bitmap bitmap = null;
        try {
            InputStream is = appContext.getAssets().open(assetName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static ArrayList loadDefaultBitmaps() {
        // Loads 1.p to 4.p in that order into the list, skipping any that come back null.
        ArrayList bitmaps = new ArrayList();
        appContext.getAssets();
        try {
            Bitmap bp1 = loadAssetBitmap("ptsdk/1.p");

            if (bp1 != null) {
                bitmaps.add(bp1);
            }

            Bitmap bp2 = loadAssetBitmap("ptsdk/2.p");
            if (bp2 != null) {
                bitmaps.add(bp2);
            }

            Bitmap bp3 = loadAssetBitmap("ptsdk/3.p");
            if (bp3 != null) {
                bitmaps.add(bp3);
            }

            Bitmap bp4 = loadAssetBitmap("ptsdk/4.p");
            if (bp4 != null) {
                bitmaps.add(bp4);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list is always created above, so the size test decides. dft.p is tried only when
        // none of the four numbered images loaded.
        if ((null == bitmaps) || (bitmaps.size() <= 0)) {
            try {
                ActivityOptionsCompat.printLog("GrapeMenueControler", " read bitmap from ptsdk ");
                Bitmap bp5 = loadAssetBitmap("ptsdk/dft.p");
                if (bp5 != null) {
                    bitmaps.add(bp5);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Null is returned only when the fallback throws. In every other case the result
                // is a list, which is empty when dft.p is also missing.
                bitmaps = null;
            }
        }
        return bitmaps;
    }
     
    
    /**
     * Detaches every recorded hint view from the static windowManager, then clears the list so the
     * next addConfigTips starts with no leftover entries. With an empty list it does nothing, so
     * windowManager is not touched then. The views must belong to the current windowManager, which
     * is why init calls this before replacing it.
     */
    private static void removeConfigTips() {
        ActivityOptionsCompat.printLog("GrapeMenueControler", "  to remove config tips : ");
        if (tipViews.size() > 0) {
            for (int i = 0; i < tipViews.size(); i++) {
                windowManager.removeView((View) tipViews.get(i));
            }
            tipViews.clear();
        }
    }

    /**
     * Returns null when the path does not exist or cannot be opened. Otherwise the caller owns the
     * stream and must close it.
     */
    private static InputStream openFile(String path) {
        FileInputStream stream = null;
        File file = new File(path);
        boolean isCopied = file.exists();

        if (isCopied) {
            try {
                stream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }
        return stream;
    }

    /**
     * The flag is saved before anything is drawn, so later toggleMenu and showTipsIfEnabled calls
     * see the new value. Clearing before adding keeps a single set of hint views on screen.
     */
    public final void setHandlerModel(boolean open) {
        putPref("com.talsavia.ptsdk", "handlermodelopen", open);
        //apply操作
        if (open) {
            //should to remove all view before add new view.if tipViews is null do nothing about remove!
            if ((null != tipViews) && (tipViews.size() > 0)) {
                removeConfigTips();
            }

            // addConfigTips may still draw nothing while menuOpen or subMenuOpen is set; the saved
            // preference is kept either way.
            this.addConfigTips(pkgName);
        } else {
            //should to remove all view
            if ((null != tipViews) && (tipViews.size() > 0)) {
                removeConfigTips();
            }
        }
    }

    /**
     * Reads t.b and adds one overlay image per recognised record. Requires appContext and
     * windowManager from the constructor. pkgnm is used to build the data-directory path. Views
     * already in tipViews are left in place, so callers remove them first.
     */
    public final void addConfigTips(String pkgnm) {
        ActivityOptionsCompat.printLog("GrapeMenueControler", "  addConfigTips  pkgnm : " + pkgnm);

        // While the menu or a submenu is open, nothing is read or drawn. toggleMenu clears both
        // flags before it calls here, so hints return when the menu closes.
        if (GameMenuView.menuOpen || GameMenuView.subMenuOpen) {
        	//如果menu tips处于展开状态不绘制任何按键提示,directly return.
            return;
        }
        try {
            InputStream input = null;
            boolean storageMounted = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            // The non-short-circuit & still runs the exists() check when storage is not mounted,
            // but the result matches &&. The data-directory copy is used only when both tests are
            // true.
            boolean isCopied = storageMounted
                    & (new File("/data/data" + File.separator + pkgnm + "/ptsdk/t.b")).exists();
            //优先读取数据目录下的t.b，否则读取assets中的
            if (isCopied) {
                ActivityOptionsCompat.printLog("GrapeMenueControler", "  t.b exist in sdcard : ");
                input = openFile("/data/data" + File.separator + pkgnm + "/ptsdk/t.b");
                if (input == null) {
                    ActivityOptionsCompat.printLog("GrapeMenueControler", "  t.b exist in sdcard but read fail ");
                    return;
                }
            } else {
                ActivityOptionsCompat.printLog("GrapeMenueControler", "  t.b exist in assent : ");
                // AssetManager.open throws an IOException for a missing asset rather than
                // returning null. That exception reaches the catch at the end, so no hint is
                // drawn.
                input = appContext.getAssets().open("ptsdk/t.b");
                if (input == null) {
                    ActivityOptionsCompat.printLog("GrapeMenueControler", "  t.b exist in assent but read fail: ");
                    return;
                }
            }
            //read and add view 
            byte[] bShort = new byte[2];

            //第一个字节：配置数
            int configCount = input.read();
            // Layout of t.b: byte 0 is this config count, which is only logged. Byte 1 is the
            // record count. Each record follows as five big-endian 16-bit values (keycode, x, y,
            // w, h), 10 bytes per record. Example: a count of 2 means 2 + 2 * 10 = 22 bytes in
            // all.
            ActivityOptionsCompat.printLog("GrapeMenueControler", "  read from t.b ,and the tip configcount is : "
                    + configCount);

            //第二个字节：提示数
            int number = input.read();
            // read() returns 0 to 255, or -1 when the stream ended after the first byte; with -1
            // the loop below never runs. So at most 255 records are read.
            ActivityOptionsCompat.printLog("GrapeMenueControler", "  read from t.b ,and the tip count is : " + number);

            //add initialization 
            WindowManager.LayoutParams param = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,//WRAP_CONTENT
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.RGBA_8888);
            // One LayoutParams object is shared by every hint. TYPE_PHONE places it as an overlay
            // window. FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE keep key and touch input going to
            // the windows beneath. Each hint is drawn at 80% opacity.
            param.alpha = 0.80f;

            //loop add items
            for (int i = 0; i < number; i++) {
                ActivityOptionsCompat.printLog("GrapeMenueControler", "  read from t.b , start read number is : " + i);
                // Only the keycode read is checked for end of stream. Once the stream is
                // exhausted, each remaining iteration adds no view and only logs.
                if (input.read(bShort, 0, 2) != -1) {
                    // Example: bytes 0x00 0x60 give 96, which is KeyEvent.KEYCODE_BUTTON_A and
                    // selects a.p below.
                    short keycode = readShort(bShort);

                    input.read(bShort, 0, 2);
                    short x = readShort(bShort);

                    input.read(bShort, 0, 2);
                    short y = readShort(bShort);

                    input.read(bShort, 0, 2);
                    short w = readShort(bShort);

                    input.read(bShort, 0, 2);
                    short h = readShort(bShort);

                    ActivityOptionsCompat.printLog("GrapeMenueControler", "  read from t.b , key code is : " + keycode
                            + " x = " + x + " y=" + y + " w=" + w + " h=" + h);

                    //明确x y 基准点是左上方的
                    param.gravity = Gravity.LEFT | Gravity.TOP;
                    // 宽高为 0 时 wrap content, 不沿用上一个提示的大小
                    param.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    param.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // Keycodes below 0xf0 are the Android KeyEvent codes; 0xf0 to 0xf4 are the
                    // file's own. Each one picks one image under assets ptsdk/t. Every
                    // case uses the same pattern, so a change to one case has to be repeated in
                    // all of them.
                    switch (keycode) {
                    case KeyEvent.KEYCODE_HOME://kecode 03 下拉HM.p 
                        // Steps shared by every case: build an ImageView, load its image from
                        // assets, and skip the record when the image is missing. Otherwise size
                        // and place the window, add it, and record it in tipViews.
                        ImageView imageViewhm = new ImageView(appContext);
                        Bitmap bitmaphm = loadAssetBitmap("ptsdk/t/hm.p");
                        //设置image高和宽，位置
                        if (bitmaphm != null) {
                            imageViewhm.setImageBitmap(bitmaphm);
                            //需要调整x y 的坐标 0.667
                            if (!ScreenFlags.largeScreen) {
                                imageViewhm.setScaleX(0.667f);
                                imageViewhm.setScaleY(0.667f);
                                // A width or height of 0 keeps the WRAP_CONTENT value set just
                                // above.
                                if (w != 0) {
                                    param.width = (int) (w * 0.667f);
                                }
                                if (h != 0) {
                                    param.height = (int) (h * 0.667f);
                                }
                                // Worked example on a small screen: x=150, y=300, w=300, h=90
                                // become x=100, y=200, width=200, height=60. For instance, 300 *
                                // 0.667 = 200.1 is truncated by the int cast. The image itself is
                                // scaled by the same factor, so it fits the smaller window.
                                param.x = (int) (x * 0.667f);
                                param.y = (int) (y * 0.667f);
                            } else {
                                if (w != 0) {
                                    param.width = w;//wrap content width 0
                                }
                                if (h != 0) {
                                    param.height = h; //warp content 0
                                }
                                // On a large screen the record's values are used unchanged, so the
                                // file's coordinates are treated as pixels from the top-left
                                // corner.
                                param.x = x;
                                param.y = y;
                            }
                            // Adding the view and then recording it in tipViews lets
                            // removeConfigTips detach it later. A view added here but not recorded
                            // would not be reached by any removal in this class.
                            windowManager.addView(imageViewhm, param);
                            ActivityOptionsCompat.printLog("GrapeMenueControler", "  addConfigTips: case 96");
                            tipViews.add(imageViewhm);
                        }
                        break;
                    case KeyEvent.KEYCODE_BACK: //kecode 04 返回键BK.p
                        // Same steps as the home case, with bk.p. A missing image still consumes
                        // the record's 10 bytes, so the next record is read from the right place.
                        ImageView imageViewbk = new ImageView(appContext);
                        Bitmap bitmapbk = loadAssetBitmap("ptsdk/t/bk.p");
                        //设置image高和宽，位置
                        if (bitmapbk != null) {
                            imageViewbk.setImageBitmap(bitmapbk);
                            //需要调整x y 的坐标 0.667
                            if (!ScreenFlags.largeScreen) {
                                imageViewbk.setScaleX(0.667f);
                                imageViewbk.setScaleY(0.667f);
                                if (w != 0) {
                                    param.width = (int) (w * 0.667f);
                                }
                                if (h != 0) {
                                    param.height = (int) (h * 0.667f);
                                }
                                param.x = (int) (x * 0.667f);
                                param.y = (int) (y * 0.667f);
                            } else {
                                if (w != 0) {
                                    param.width = w;
                                }
                                if (h != 0) {
                                    param.height = h;
                                }
                                param.x = x;
                                param.y = y;
                            }
                            windowManager.addView(imageViewbk, param);
                            ActivityOptionsCompat.printLog("GrapeMenueControler", "  addConfigTips: case 96");
                            tipViews.add(imageViewbk);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP: //kecode 19 dU.p
                        // Each d-pad direction has its own image; the sizing and placement rules
                        // are the same as in the home case.
                        ImageView imageViewdu = new ImageView(appContext);
                        Bitmap bitmapdu = loadAssetBitmap("ptsdk/t/du.p");
                        //设置image高和宽，位置
                        if (bitmapdu != null) {
                            imageViewdu.setImageBitmap(bitmapdu);
                            //需要调整x y 的坐标 0.667
                            if (!ScreenFlags.largeScreen) {
                                imageViewdu.setScaleX(0.667f);
                                imageViewdu.setScaleY(0.667f);
                                if (w != 0) {
                                    param.width = (int) (w * 0.667f);
                                }
                                if (h != 0) {
                                    param.height = (int) (h * 0.667f);
                                }
                                param.x = (int) (x * 0.667f);
                                param.y = (int) (y * 0.667f);
                            } else {
                                if (w != 0) {
                                    param.width = w;
                                }
                                if (h != 0) {
                                    param.height = h;
                                }
                                param.x = x;
                                param.y = y;
                            }
                            windowManager.addView(imageViewdu, param);
                            ActivityOptionsCompat.printLog("GrapeMenueControler", "  addConfigTips: case 96");
                            tipViews.add(imageViewdu);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN: //kecode 20 dd.p
                        // d-pad down uses dd.p. Its position comes only from this record, because
                        // the x and y set for the previous hint are overwritten below.
                        ImageView imageViewdd = new ImageView(appContext);
                        Bitmap bitmapdd = loadAssetBitmap("ptsdk/t/dd.p");
                        //设置image高和宽，位置
                        if (bitmapdd != null) {
                            imageViewdd.setImageBitmap(bitmapdd);
                            //需要调整x y 的坐标 0.667
                            if (!ScreenFlags.largeScreen) {
                                imageViewdd.setScaleX(0.667f);
                                imageViewdd.setScaleY(0.667f);
                                if (w != 0) {
                                    param.width = (int) (w * 0.667f);
                                }
                                if (h != 0) {
                                    param.height = (int) (h * 0.667f);
                                }
                                param.x = (int) (x * 0.667f);
                                param.y = (int) (y * 0.667f);
                            } else {
                                if (w != 0) {
                                    param.width = w;
                                }
                                if (h != 0) {
                                    param.height = h;
                                }
                                param.x = x;
                                param.y = y;
                            }
                            windowManager.addView(imageViewdd, param);
                            ActivityOptionsCompat.printLog("GrapeMenueControler", "  addConfigTips: case 96");
                            tipViews.add(imageViewdd);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT: //kecode 21 左 dl.p
                        // d-pad left uses dl.p, with the same 0.667 scaling rule on screens that
                        // failed the constructor's size test.
                        ImageView imageViewdl = new ImageView(appContext);
                        Bitmap bitmapdl = loadAssetBitmap("ptsdk/t/dl.p");
                        //设置image高和宽，位置
                        if (bitmapdl != null) {
                            imageViewdl.setImageBitmap(bitmapdl);
                            //需要调整x y 的坐标 0.667
                            if (!ScreenFlags.largeScreen) {
                                imageViewdl.setScaleX(0.667f);
                                imageViewdl.setScaleY(0.667f);
                                if (w != 0) {
                                    param.width = (int) (w * 0.667f);
                                }
                                if (h != 0) {
                                    param.height = (int) (h * 0.667f);
                                }
                                param.x = (int) (x * 0.667f);
                                param.y = (int) (y * 0.667f);
                            } else {
                                if (w != 0) {
                                    param.width = w;
                                }
                                if (h != 0) {
                                    param.height = h;
                                }
                                param.x = x;
                                param.y = y;
                            }
                            windowManager.addView(imageViewdl, param);
                            ActivityOptionsCompat.printLog("GrapeMenueControler", "  addConfigTips: case 96");
                            tipViews.add(imageViewdl);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT: //kecode 22 右 dr.p
                        // d-pad right uses dr.p. Like every case, it adds the view only when the
                        // image decodes.
                        ImageView imageViewdr = new ImageView(appContext);
                        Bitmap bitmapdr = loadAssetBitmap("ptsdk/t/dr.p");
                        //设置image高和宽，位置
                        if (bitmapdr != null) {
                            imageViewdr.setImageBitmap(bitmapdr);
                            //需要调整x y 的坐标 0.667
                            if (!ScreenFlags.largeScreen) {
                                imageViewdr.setScaleX(0.667f);
                                imageViewdr.setScaleY(0.667f);
                                if (w != 0) {
                                    param.width = (int) (w * 0.667f);
                                }
                                if (h != 0) {
                                    param.height = (int) (h * 0.667f);
                                }
                                param.x = (int) (x * 0.667f);
                                param.y = (int) (y * 0.667f);
                            } else {
                                if (w != 0) {
                                    param.width = w;
                                }
                                if (h != 0) {
                                    param.height = h;
                                }
                                param.x = x;
                                param.y = y;
                            }
                            windowManager.addView(imageViewdr, param);
                            ActivityOptionsCompat.printLog("GrapeMenueControler", "  addConfigTips: case 96");
                            tipViews.add(imageViewdr);
                        }
                        break;
                    case KeyEvent.KEYCODE_BUTTON_A: //kecode 96 a.p
                        // KEYCODE_BUTTON_A (96) uses a.p. This case and those below follow the
                        // home case step for step.
                        ImageView imageView = new ImageView(appContext);
                        Bitmap bitmap96 = loadAssetBitmap("ptsdk/t/a.p");
                        //设置image高和宽，位置
                        if (bitmap96 != null) {
                            imageView.setImageBitmap(bitmap96);
                            //需要调整x y 的坐标 0.667
                            if (!ScreenFlags.largeScreen) {
                                imageView.setScaleX(0.667f);
                                imageView.setScaleY(0.667f);
                                if (w != 0) {
                                    param.width = (int) (w * 0.667f);
                                }
                                if (h != 0) {
                                    param.height = (int) (h * 0.667f);
                                }
                                param.x = (int) (x * 0.667f);
                                param.y = (int) (y * 0.667f);
                            } else {
                                if (w != 0) {
                                    param.width = w;
                                }
                                if (h != 0) {
                                    param.height = h;
                                }
                                param.x = x;
                                param.y = y;
                            }
                            windowManager.addView(imageView, param);
                            ActivityOptionsCompat.printLog("GrapeMenueControler", "  addConfigTips: case 96");
                            tipViews.add(imageView);
                        }
                        break;
                    case KeyEvent.KEYCODE_BUTTON_B: //kecode 97 b.p
                        // KEYCODE_BUTTON_B (97) uses b.p.
                        ImageView imageViewbd = new ImageView(appContext);
                        Bitmap bitmapbd = loadAssetBitmap("ptsdk/t/b.p");
                        //设置image高和宽，位置
                        if (bitmapbd != null) {
                            imageViewbd.setImageBitmap(bitmapbd);
                            //需要调整x y 的坐标 0.667
                            if (!ScreenFlags.largeScreen) {
                                imageViewbd.setScaleX(0.667f);
                                imageViewbd.setScaleY(0.667f);
                                if (w != 0) {
                                    param.width = (int) (w * 0.667f);
                                }
                                if (h != 0) {
                                    param.height = (int) (h * 0.667f);
                                }
                                param.x = (int) (x * 0.667f);
                                param.y = (int) (y * 0.667f);
                            } else {
                                if (w != 0) {
                                    param.width = w;
                                }
                                if (h != 0) {
                                    param.height = h;
                                }
                                param.x = x;
                                param.y = y;
                            }
                            windowManager.addView(imageViewbd, param);
                            ActivityOptionsCompat.printLog("GrapeMenueControler", "  addConfigTips: case 96");
                            tipViews.add(imageViewbd);
                        }
                        break;
                    case KeyEvent.KEYCODE_BUTTON_X://kecode 0x63 x.p
                        // KEYCODE_BUTTON_X (99, 0x63) uses x.p.
                        ImageView imageViewx = new ImageView(appContext);
                        Bitmap bitmapx = loadAssetBitmap("ptsdk/t/x.p");
                        //设置image高和宽，位置
                        if (bitmapx != null) {
                            imageViewx.setImageBitmap(bitmapx);
                            //需要调整x y 的坐标 0.667
                            if (!ScreenFlags.largeScreen) {
                                imageViewx.setScaleX(0.667f);
                                imageViewx.setScaleY(0.667f);
                                if (w != 0) {
                                    param.width = (int) (w * 0.667f);
                                }
                                if (h != 0) {
                                    param.height = (int) (h * 0.667f);
                                }
                                param.x = (int) (x * 0.667f);
                                param.y = (int) (y * 0.667f);
                            } else {
                                if (w != 0) {
                                    param.width = w;
                                }
                                if (h != 0) {
                                    param.height = h;
                                }
                                param.x = x;
                                param.y = y;
                            }
                            windowManager.addView(imageViewx, param);
                            ActivityOptionsCompat.printLog("GrapeMenueControler", "  addConfigTips: case 96");
                            tipViews.add(imageViewx);
                        }
                        break;
                    case KeyEvent.KEYCODE_BUTTON_Y: //kecode 100 y.p
                        // KEYCODE_BUTTON_Y (100) uses y.p.
                        ImageView imageViewy = new ImageView(appContext);
                        Bitmap bitmapy = loadAssetBitmap("ptsdk/t/y.p");
                        //设置image高和宽，位置
                        if (bitmapy != null) {
                            imageViewy.setImageBitmap(bitmapy);
                            //需要调整x y 的坐标 0.667
                            if (!ScreenFlags.largeScreen) {
                                imageViewy.setScaleX(0.667f);
                                imageViewy.setScaleY(0.667f);
                                if (w != 0) {
                                    param.width = (int) (w * 0.667f);
                                }
                                if (h != 0) {
                                    param.height = (int) (h * 0.667f);
                                }
                                param.x = (int) (x * 0.667f);
                                param.y = (int) (y * 0.667f);
                            } else {
                                if (w != 0) {
                                    param.width = w;
                                }
                                if (h != 0) {
                                    param.height = h;
                                }
                                param.x = x;
                                param.y = y;
                            }
                            windowManager.addView(imageViewy, param);
                            ActivityOptionsCompat.printLog("GrapeMenueControler", "  addConfigTips: case 96");
                            tipViews.add(imageViewy);
                        }
                        break;
                    case KeyEvent.KEYCODE_BUTTON_L1: //kecode 102 lb.p
                        // KEYCODE_BUTTON_L1 (102) uses lb.p.
                        ImageView imageViewlb = new ImageView(appContext);
                        Bitmap bitmaplb = loadAssetBitmap("ptsdk/t/lb.p");
                        //设置image高和宽，位置
                        if (bitmaplb != null) {
                            imageViewlb.setImageBitmap(bitmaplb);
                            //需要调整x y 的坐标 0.667
                            if (!ScreenFlags.largeScreen) {
                                imageViewlb.setScaleX(0.667f);
                                imageViewlb.setScaleY(0.667f);
                                if (w != 0) {
                                    param.width = (int) (w * 0.667f);
                                }
                                if (h != 0) {
                                    param.height = (int) (h * 0.667f);
                                }
                                param.x = (int) (x * 0.667f);
                                param.y = (int) (y * 0.667f);
                            } else {
                                if (w != 0) {
                                    param.width = w;
                                }
                                if (h != 0) {
                                    param.height = h;
                                }
                                param.x = x;
                                param.y = y;
                            }
                            windowManager.addView(imageViewlb, param);
                            ActivityOptionsCompat.printLog("GrapeMenueControler", "  addConfigTips: case 96");
                            tipViews.add(imageViewlb);
                        }
                        break;
                    case KeyEvent.KEYCODE_BUTTON_R1: //kecode 103 rb.p
                        // KEYCODE_BUTTON_R1 (103) uses rb.p.
                        ImageView imageViewrb = new ImageView(appContext);
                        Bitmap bitmaprb = loadAssetBitmap("ptsdk/t/rb.p");
                        //设置image高和宽，位置
                        if (bitmaprb != null) {
                            imageViewrb.setImageBitmap(bitmaprb);
                            //需要调整x y 的坐标 0.667
                            if (!ScreenFlags.largeScreen) {
                                imageViewrb.setScaleX(0.667f);
                                imageViewrb.setScaleY(0.667f);
                                if (w != 0) {
                                    param.width = (int) (w * 0.667f);
                                }
                                if (h != 0) {
                                    param.height = (int) (h * 0.667f);
                                }
                                param.x = (int) (x * 0.667f);
                                param.y = (int) (y * 0.667f);
                            } else {
                                if (w != 0) {
                                    param.width = w;
                                }
                                if (h != 0) {
                                    param.height = h;
                                }
                                param.x = x;
                                param.y = y;
                            }
                            windowManager.addView(imageViewrb, param);
                            ActivityOptionsCompat.printLog("GrapeMenueControler", "  addConfigTips: case 96");
                            tipViews.add(imageViewrb);
                        }
                        break;
                    case KeyEvent.KEYCODE_BUTTON_START: //kecode 108 st.p
                        // KEYCODE_BUTTON_START (108) uses st.p.
                        ImageView imageViewst = new ImageView(appContext);
                        Bitmap bitmapst = loadAssetBitmap("ptsdk/t/st.p");
                        //设置image高和宽，位置
                        if (bitmapst != null) {
                            imageViewst.setImageBitmap(bitmapst);
                            //需要调整x y 的坐标 0.667
                            if (!ScreenFlags.largeScreen) {
                                imageViewst.setScaleX(0.667f);
                                imageViewst.setScaleY(0.667f);
                                if (w != 0) {
                                    param.width = (int) (w * 0.667f);
                                }
                                if (h != 0) {
                                    param.height = (int) (h * 0.667f);
                                }
                                param.x = (int) (x * 0.667f);
                                param.y = (int) (y * 0.667f);
                            } else {
                                if (w != 0) {
                                    param.width = w;
                                }
                                if (h != 0) {
                                    param.height = h;
                                }
                                param.x = x;
                                param.y = y;
                            }
                            windowManager.addView(imageViewst, param);
                            ActivityOptionsCompat.printLog("GrapeMenueControler", "  addConfigTips: case 96");
                            tipViews.add(imageViewst);
                        }
                        break;
                    case 0xf0://kecode 0xf0 dp
                        // 0xf0 is 240, read from bytes 0x00 0xF0. It selects dp.p without any
                        // KeyEvent constant.
                        ImageView imageViewdp = new ImageView(appContext);
                        Bitmap bitmapdp = loadAssetBitmap("ptsdk/t/dp.p");
                        //设置image高和宽，位置
                        if (bitmapdp != null) {
                            imageViewdp.setImageBitmap(bitmapdp);
                            //需要调整x y 的坐标 0.667
                            if (!ScreenFlags.largeScreen) {
                                imageViewdp.setScaleX(0.667f);
                                imageViewdp.setScaleY(0.667f);
                                if (w != 0) {
                                    param.width = (int) (w * 0.667f);
                                }
                                if (h != 0) {
                                    param.height = (int) (h * 0.667f);
                                }
                                param.x = (int) (x * 0.667f);
                                param.y = (int) (y * 0.667f);
                            } else {
                                if (w != 0) {
                                    param.width = w;
                                }
                                if (h != 0) {
                                    param.height = h;
                                }
                                param.x = x;
                                param.y = y;
                            }
                            windowManager.addView(imageViewdp, param);
                            ActivityOptionsCompat.printLog("GrapeMenueControler", "  addConfigTips: case 96");
                            tipViews.add(imageViewdp);
                        }
                        break;
                    case 0xf1://kecode 0xf1 al
                        // 0xf1 (241) selects al.p.
                        ImageView imageViewal = new ImageView(appContext);
                        Bitmap bitmapal = loadAssetBitmap("ptsdk/t/al.p");
                        //设置image高和宽，位置
                        if (bitmapal != null) {
                            imageViewal.setImageBitmap(bitmapal);
                            //需要调整x y 的坐标 0.667
                            if (!ScreenFlags.largeScreen) {
                                imageViewal.setScaleX(0.667f);
                                imageViewal.setScaleY(0.667f);
                                if (w != 0) {
                                    param.width = (int) (w * 0.667f);
                                }
                                if (h != 0) {
                                    param.height = (int) (h * 0.667f);
                                }
                                param.x = (int) (x * 0.667f);
                                param.y = (int) (y * 0.667f);
                            } else {
                                if (w != 0) {
                                    param.width = w;
                                }
                                if (h != 0) {
                                    param.height = h;
                                }
                                param.x = x;
                                param.y = y;
                            }
                            windowManager.addView(imageViewal, param);
                            ActivityOptionsCompat.printLog("GrapeMenueControler", "  addConfigTips: case 96");
                            tipViews.add(imageViewal);
                        }
                        break;
                    case 0xf2://kecode 0xf2 ar
                        // 0xf2 (242) selects ar.p.
                        ImageView imageViewar = new ImageView(appContext);
                        Bitmap bitmapar = loadAssetBitmap("ptsdk/t/ar.p");
                        //设置image高和宽，位置
                        if (bitmapar != null) {
                            imageViewar.setImageBitmap(bitmapar);
                            //需要调整x y 的坐标 0.667
                            if (!ScreenFlags.largeScreen) {
                                imageViewar.setScaleX(0.667f);
                                imageViewar.setScaleY(0.667f);
                                if (w != 0) {
                                    param.width = (int) (w * 0.667f);
                                }
                                if (h != 0) {
                                    param.height = (int) (h * 0.667f);
                                }
                                param.x = (int) (x * 0.667f);
                                param.y = (int) (y * 0.667f);
                            } else {
                                if (w != 0) {
                                    param.width = w;
                                }
                                if (h != 0) {
                                    param.height = h;
                                }
                                param.x = x;
                                param.y = y;
                            }
                            windowManager.addView(imageViewar, param);
                            ActivityOptionsCompat.printLog("GrapeMenueControler", "  addConfigTips: case 96");
                            tipViews.add(imageViewar);
                        }
                        break;
                    case 0xf3://kecode 0xf3 lt
                        // 0xf3 (243) selects lt.p.
                        ImageView imageViewlt = new ImageView(appContext);
                        Bitmap bitmaplt = loadAssetBitmap("ptsdk/t/lt.p");
                        //设置image高和宽，位置
                        if (bitmaplt != null) {
                            imageViewlt.setImageBitmap(bitmaplt);
                            //需要调整x y 的坐标 0.667
                            if (!ScreenFlags.largeScreen) {
                                imageViewlt.setScaleX(0.667f);
                                imageViewlt.setScaleY(0.667f);
                                if (w != 0) {
                                    param.width = (int) (w * 0.667f);
                                }
                                if (h != 0) {
                                    param.height = (int) (h * 0.667f);
                                }
                                param.x = (int) (x * 0.667f);
                                param.y = (int) (y * 0.667f);
                            } else {
                                if (w != 0) {
                                    param.width = w;
                                }
                                if (h != 0) {
                                    param.height = h;
                                }
                                param.x = x;
                                param.y = y;
                            }
                            windowManager.addView(imageViewlt, param);
                            ActivityOptionsCompat.printLog("GrapeMenueControler", "  addConfigTips: case 96");
                            tipViews.add(imageViewlt);
                        }
                        break;
                    case 0xf4: //kecode f4 rt 
                        // 0xf4 (244) selects rt.p.
                        ImageView imageViewrt = new ImageView(appContext);
                        Bitmap bitmaprt = loadAssetBitmap("ptsdk/t/rt.p");
                        //设置image高和宽，位置
                        if (bitmaprt != null) {
                            imageViewrt.setImageBitmap(bitmaprt);
                            //需要调整x y 的坐标 0.667
                            if (!ScreenFlags.largeScreen) {
                                imageViewrt.setScaleX(0.667f);
                                imageViewrt.setScaleY(0.667f);
                                if (w != 0) {
                                    param.width = (int) (w * 0.667f);
                                }
                                if (h != 0) {
                                    param.height = (int) (h * 0.667f);
                                }
                                param.x = (int) (x * 0.667f);
                                param.y = (int) (y * 0.667f);
                            } else {
                                if (w != 0) {
                                    param.width = w;
                                }
                                if (h != 0) {
                                    param.height = h;
                                }
                                param.x = x;
                                param.y = y;
                            }
                            windowManager.addView(imageViewrt, param);
                            ActivityOptionsCompat.printLog("GrapeMenueControler", "  addConfigTips: case 96");
                            tipViews.add(imageViewrt);
                        }
                        break;
                    // Unrecognised keycodes consume their 10 bytes and add no view, so the records
                    // after them stay aligned.
                    default:
                        break;
                    }
                }
                ActivityOptionsCompat.printLog("GrapeMenueControler", "  read from t.b , end read number is : " + i);
            }
            // The stream is closed after every record has been processed. An IOException inside
            // the loop goes straight to the catch, and any views added before it stay on screen
            // and in tipViews.
            input.close();
        } catch (IOException e) {
            // Errors are only printed; the caller gets no signal that some or all hints were not
            // drawn.
            e.printStackTrace();
        }
    }
     
     

    // 更新overlay中的view
    public final void refreshView() {
        // Requires initMenu to have created menuView. postInvalidate can be called from a non-UI
        // thread, and the redraw happens on the view's UI thread.
        menuView.postInvalidate();
    }

    // 切换菜单的显示状态
    public final void toggleMenu() {
        // When hidden: clear the hints, mark the menu shown, and send message 1. When shown: if
        // exactly one of menuOpen and subMenuOpen is set, reset navigation, mark it hidden,
        // restore hints if enabled, and send 0 then 2. If both or neither are set, mark it hidden
        // with menuOpen forced on.
        if (!menuShown) {
            // Hints are taken off before the menu appears so they do not sit on top of it.
            removeConfigTips(); //大提示图标隐藏
            menuShown = true;
            //初始化menu属性
            ActivityOptionsCompat.printLog("GrapeMenueControler", " keyevent -> keycode is 8");
            // Message 1 starts the menu display through MenuHandler. menuShown is already true
            // when it is sent.
            handler.sendEmptyMessage(1);
            //操作提示隐藏
            removeConfigTips();
        } else {
            // This branch and the next do the same work. They differ only in which one of the two
            // open flags was set.
            if (!GameMenuView.menuOpen && GameMenuView.subMenuOpen) {
                //隐藏大图标与子菜单状态管理器和队列指针
                GameMenuView.currentPage = 1;
                // Both flags are cleared before addConfigTips below, because that method returns
                // early while either flag is set.
                GameMenuView.menuOpen = false;
                GameMenuView.subMenuOpen = false;
                GameMenuView.cursorIndex = 0;
                // Navigation goes back to page 1, cursor index 0 and cursorY 200 before the menu
                // is marked hidden.
                GameMenuView.cursorY = 200;
                menuShown = false;
                // getPref is static and is called through this; it reads the same handlermodelopen
                // flag that setHandlerModel stores.
                if (this.getPref("com.talsavia.ptsdk", "handlermodelopen")) {
                    this.addConfigTips(pkgName);
                }

                // Messages 0 then 2 go to MenuHandler in that order, after all the flags above
                // have been reset.
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(2);
            } else if (GameMenuView.menuOpen && !GameMenuView.subMenuOpen) {
                //隐藏大图标与子菜单状态管理器和队列指针
                GameMenuView.currentPage = 1;
                GameMenuView.menuOpen = false;
                GameMenuView.subMenuOpen = false;
                GameMenuView.cursorIndex = 0;
                GameMenuView.cursorY = 200;
                // Same reset as the previous branch, for the case where only the main menu flag
                // was set.
                menuShown = false;
                if (this.getPref("com.talsavia.ptsdk", "handlermodelopen")) {
                    this.addConfigTips(pkgName);
                }
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(2);
            } else {
                // Reached when both open flags are set or both are clear. Message 2 is sent before
                // and after menuShown becomes false and menuOpen is forced true.
                handler.sendEmptyMessage(2);
                menuShown = false;
                GameMenuView.menuOpen = true;
                GameMenuView.subMenuOpen = false;
                handler.sendEmptyMessage(2);
                //显示提示消息处理
                if (this.getPref("com.talsavia.ptsdk", "handlermodelopen")) {
                    this.addConfigTips(pkgName);
                }
            }
        }
    }

    /**
     * Draws hints when handlermodelopen is stored as true. Unlike setHandlerModel, it does not
     * remove the hints already listed in tipViews first.
     */
    public final void showTipsIfEnabled() {
        ActivityOptionsCompat.printLog("GrapeMenueControler", "showTipsFirst");
        // The value read here is handlermodelopen, although the variable and the log text refer to
        // tips.
        boolean isShown = this.getPref("com.talsavia.ptsdk", "handlermodelopen");
        ActivityOptionsCompat.printLog("GrapeMenueControler", "showTipsFirst tipopen is:" + isShown);
        if (isShown) {
            this.addConfigTips(pkgName);
        }
    }

    /**
     * Must run before addMenuView, removeMenuView and refreshView, which use the layoutParams and
     * menuView created here. Setting menuOpen true makes addConfigTips draw nothing until
     * toggleMenu clears it.
     */
    public final void initMenu() {
        //控制大图标显示
        ActivityOptionsCompat.printLog("GrapeMenueControler", "initGrapeControlMenue");
        GameMenuView.menuOpen = true;
        GameMenuView.subMenuOpen = false;
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // The view is built with the activity's application context, so activity must be non-null
        // here.
        Context context = this.activity.getApplicationContext();
        this.menuView = new GameMenuView(context);
    }

    /**
     * Attaches the view created by initMenu to the static windowManager. WindowManager rejects a
     * second add of the same view while it is still attached.
     */
    public final void addMenuView() {
        //控制大图标显示
        ActivityOptionsCompat.printLog("GrapeMenueControler", "addGrapeControlView");
        // The menu is drawn at 95% opacity.
        this.layoutParams.alpha = 0.95F;
        this.windowManager.addView(this.menuView, this.layoutParams);
    }

    /**
     * Pairs with addMenuView: the view must currently be attached to the same windowManager, or
     * removeView fails.
     */
    public final void removeMenuView() {
        this.menuView.postInvalidate();
        this.windowManager.removeView(this.menuView);

    }
}

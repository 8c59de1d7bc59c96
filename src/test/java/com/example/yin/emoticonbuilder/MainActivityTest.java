/*
 * Drives MainActivity under Robolectric through its launcher intent and checks what a user sees:
 * the toolbar, the live preview, saving the typed text as a PNG under EmoticonBuilder on external
 * storage, the storage permission flow, SaveImage's sizing rules, sending to WeChat and the drawer
 * menu. setUp runs before each test and leaves storage mounted and writable, so a test that needs
 * a failure changes one of these before or after calling start itself. Results are read back
 * through shadows of the application, the activity and the toasts, or from the written files.
 */
package com.example.yin.emoticonbuilder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.mm.WeChatStandIn;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Mounted storage and a granted permission are the default the save tests build on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the app as the host does: the manifest's launcher intent. */
    private void start() {
        // The assertion fails the test early if the manifest's launcher no longer points at
        // MainActivity; setup() then takes the activity through create, start and resume so its
        // views exist.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.input)).setText(text);
    }

    private File png(String name) {
        // The file is named after the typed text, so typing 加油 is expected to produce
        // EmoticonBuilder/加油.png.
        return new File(Environment.getExternalStorageDirectory(), "EmoticonBuilder/" + name + ".png");
    }

    /**
     * Returns the first direct toolbar child of the given type, or null, so the title and the
     * navigation button are found by type rather than by id.
     */
    private <T extends View> T toolbarChild(Class<T> type) {
        Toolbar toolbar = activity.findViewById(R.id.id_tool_bar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (type.isInstance(toolbar.getChildAt(i))) {
                return type.cast(toolbar.getChildAt(i));
            }
        }
        return null;
    }

    private Bitmap decode(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Decoding the bytes on disk checks exactly what was written.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void start_showsToolbarFieldPreviewAndButtons() {
        start();
        assertNotNull(activity.getSupportActionBar());
        assertEquals(Color.WHITE, toolbarChild(TextView.class).getCurrentTextColor());
        assertNotNull(toolbarChild(ImageButton.class).getDrawable());
        for (int id : new int[]{R.id.input, R.id.image_text, R.id.save, R.id.send}) {
            assertNotNull(activity.findViewById(id));
        }
    }

    @Test
    public void typing_mirrorsIntoPreview_andClearingShowsPrompt() {
        start();
        TextView preview = activity.findViewById(R.id.image_text);
        type("哈哈hi");
        assertEquals("哈哈hi", preview.getText().toString());
        type("");
        // An empty field makes the preview show the prompt rather than go blank.
        assertEquals("不说点什么吗", preview.getText().toString());
    }

    @Test
    public void save_writesPngAndToasts() throws Exception {
        start();
        type("加油");
        activity.findViewById(R.id.save).performClick();
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        Bitmap bitmap = decode(png("加油"));
        // A new ARGB_8888 bitmap is fully transparent, so sameAs being false shows that something
        // was drawn into the saved image.
        Bitmap blank = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        assertFalse(bitmap.sameAs(blank));
    }

    @Test
    public void save_errorPaths_toastAndWriteNothing() {
        start();
        // With nothing typed, save only shows the prompt toast and never creates the folder.
        activity.findViewById(R.id.save).performClick();
        assertEquals("不说点什么吗", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "EmoticonBuilder").exists());

        // Over 400 characters the text size stays at 1, and the name is too long for a file.
        type(new String(new char[401]).replace('\0', 'a'));
        activity.findViewById(R.id.save).performClick();
        // Only the prefix is fixed; the rest of the toast is not checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("保存到相册出错"));

        type("无卡");
        // Unmounting after typing valid text leaves the storage check as the only thing that can
        // fail.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        activity.findViewById(R.id.save).performClick();
        assertEquals("未检测到SD卡", ShadowToast.getTextOfLatestToast());
        assertFalse(png("无卡").exists());
    }

    @Test
    public void save_withoutPermission_requestsIt_andGrantSaves() {
        // The permission is denied before start, so the first save has to request it.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        type("权限");
        activity.findViewById(R.id.save).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Constant.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // While the request is pending nothing is written.
        assertFalse(png("权限").exists());

        // After a denial the app explains and asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.findViewById(R.id.save).performClick();
        assertEquals("保存表情需要存储权限", ShadowToast.getTextOfLatestToast());
        // A new request object shows that save asked again, besides showing the rationale toast.
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());

        // The grant is made first and the result delivered by hand, as the system would; the
        // activity then saves the text typed earlier, 权限.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(png("权限").exists());
    }

    @Test
    public void sizingRules_singleByteHalvesWidth_lineBreakGivesThreeHeights() throws Exception {
        // SaveImage is called directly with no activity, and path names the last file it wrote. 中文
        // gives 400 by 400, while ab\nc gives 200 wide and 300 high: single-byte characters take
        // half the width and one line break makes the image three units tall.
        SaveImage.save("中文");
        Bitmap wide = decode(new File(SaveImage.path));
        assertEquals(400, wide.getWidth());
        assertEquals(400, wide.getHeight());
        SaveImage.save("ab\nc");
        Bitmap broken = decode(new File(SaveImage.path));
        assertEquals(200, broken.getWidth());
        assertEquals(300, broken.getHeight());
        // The line break is left out of the file name, so ab\nc is saved as abc.png.
        assertTrue(png("abc").exists());
    }

    @Test
    public void send_handsWeChatTheSavedPng() throws Exception {
        // This must come before start, because MainActivity registers with the WeChat SDK when it
        // starts, and that registration is the broadcast checked next.
        WeChatStandIn.install(app);
        start();
        assertEquals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER",
                shadowOf(app).getBroadcastIntents().get(0).getAction());
        type("发给你");
        activity.findViewById(R.id.send).performClick();
        // The SDK hands the request over as a started activity; rebuilding the request from its
        // extras shows the emoji path is the saved PNG and the thumbnail is that same file's
        // bytes.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req(intent.getExtras());
        assertEquals(png("发给你").getPath(), ((WXEmojiObject) req.message.mediaObject).emojiPath);
        assertArrayEquals(Files.readAllBytes(png("发给你").toPath()), req.message.thumbData);
        type("");
        // With empty text nothing is sent, so no activity is started.
        activity.findViewById(R.id.send).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void navigationIcon_opensDrawer() {
        start();
        toolbarChild(ImageButton.class).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.id_drawer_layout);
        // The drawer slides open frame by frame, as drawing would scroll it.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        // Twenty frames of 50 ms, one second in all, give the slide time to finish.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerMenu_startsItsScreens_andEachScreenOpens() {
        start();
        NavigationView navigation = activity.findViewById(R.id.id_navigation);
        int[] items = {R.id.id_menu_contact_developer, R.id.id_menu_common_problem};
        Class<? extends BaseActivity>[] screens = new Class[]{ContactDeveloperActivity.class, CommonProblemActivity.class};
        String[] titles = {"联系开发者", "常见问题"};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs the item's selection handling as a tap would, and each
            // item should start exactly one screen.
            navigation.getMenu().performIdentifierAction(items[i], 0);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Each screen is built from the intent that was actually started, and its first
            // content child must be a TextView holding that screen's title.
            ViewGroup content = Robolectric.buildActivity(screens[i], started).setup().get()
                    .findViewById(android.R.id.content);
            assertEquals(titles[i], ((TextView) content.getChildAt(0)).getText().toString());
        }
        // UpdateLogActivity is not reached from the menu here; the test only checks that it can be
        // created.
        assertNotNull(Robolectric.buildActivity(UpdateLogActivity.class).setup().get());
    }
}

/*
 * Tests the rescue photo screen against the stub server: taking, retaking and adding photos per
 * scene, restoring them from the app's "photo-db" database, failed uploads and their retries, the
 * basement and wheel extras, and the read-only view of a finished order with its photo viewer.
 * Each test makes an arrived order for driver 9 with RescuedTest.arrivedOrder, opens the arrival
 * screen and its photo screen, and taps grid cells. shoot taps a tile and waits until the server
 * holds a given number of photos for the order, so tests count photos cumulatively. Screens are
 * started through RescuedTest.start and destroyed after each test by closeScreens.
 */
package com.brivanor.banya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brivanor.banya.adapter.NewPhotoOtherAdapter;
import com.brivanor.banya.bean.PicBean;
import com.brivanor.banya.bean.RescueInfos;
import com.brivanor.banya.photodao.DaoMaster;
import com.brivanor.banya.photodao.PicBeanDao;
import com.brivanor.banya.ui.NewPhotoActivity;
import com.brivanor.banya.ui.PhotoActivity;
import com.brivanor.banya.ui.PhotographExplainActivity;
import com.brivanor.banya.ui.RescuedActivity;
import com.brivanor.banya.ui.SelectEndAddressActivity;
import com.brivanor.banya.view.LazyViewPager;

import banya.stubserver.State;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The rescue photo screen (NewPhotoActivity with its two adapters), its result and the photo viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RescuePhotoTest {
    /**
     * Seven scene names, one stored row each in photosRestoredFromDatabase; the order differs from
     * the grid order in that test, where car_card comes before driver_card.
     */
    static final String[] OTHER_SCENES = {"rescue_site", "arrive", "worksheets", "driver_card", "car_card", "man_car", "frame_number"};
    Application app;

    @After
    public void tearDown() throws Exception {
        // Destroys each screen started through RescuedTest.start in this test, after idling 300
        // ms.
        RescuedTest.closeScreens();
    }

    @Before
    public void setUp() throws Exception {
        Host.server();
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        // Driver 9 is the one arrivedOrder dispatches orders to.
        Host.signIn(app, "9");
    }

    /** The arrival screen of the order and the photo screen it opens. */
    static NewPhotoActivity openPhotos(RescuedActivity r) {
        // The arrival screen's photo button starts the photo screen; its intent is taken and
        // started through RescuedTest.start so closeScreens later destroys it, and 100 ms of idle
        // time let its first loads run.
        r.findViewById(R.id.real_photo).performClick();
        Intent next = shadowOf(r).getNextStartedActivity();
        NewPhotoActivity p = RescuedTest.start(NewPhotoActivity.class, next);
        Host.idleFor(100);
        return p;
    }

    static View cell(Activity a, int grid, int i) {
        GridView g = a.findViewById(grid);
        // A GridView has no child views until it is measured and laid out; a fixed 480 px width
        // with unspecified height makes it build its cells, so getChildAt(i) gives the i-th
        // laid-out cell.
        g.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        g.layout(0, 0, 480, g.getMeasuredHeight());
        return g.getChildAt(i);
    }

    /** Taps a photo tile (the camera answers at once) and waits until the order has n photos on the server. */
    static void shoot(Activity a, int grid, int i, String id, int n) throws Exception {
        View c = cell(a, grid, i);
        (c.findViewById(R.id.iv) == null ? c : c.findViewById(R.id.iv)).performClick();
        // The count is cumulative over the order, so a test passes 1, 2, 3 for successive new
        // photos and the same n for a retake. The further 300 ms idle is needed because the server
        // holding n photos does not mean the app has handled the reply.
        assertTrue(Host.idleUntil(() -> photos(id).size() >= n, Host.WAIT));
        Host.idleUntil(() -> false, 300);
    }

    static List<State.Photo> photos(String id) {
        List<State.Photo> list = new ArrayList<>();
        State state = Host.server().state;
        // The server thread changes the state, so the list is read under its lock and copied,
        // letting callers use the copy without the lock.
        synchronized (state) {
            for (State.Photo p : state.photos) {
                if (p.oid.equals(id)) {
                    list.add(p);
                }
            }
        }
        return list;
    }

    /** The photo rows the app keeps for the order in photo-db; rows given are stored first. */
    static List<PicBean> rows(Context c, String id, PicBean... store) {
        // Opens the same greenDAO database file the app uses, inserts the given rows, then queries
        // by order id; the database is closed in finally even if an insert fails.
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(c, "photo-db", null).getWritableDatabase();
        try {
            PicBeanDao dao = new DaoMaster(db).newSession().getPicBeanDao();
            for (PicBean b : store) {
                dao.insert(b);
            }
            return dao.queryBuilder().where(PicBeanDao.Properties.Oid.eq(id)).list();
        } finally {
            db.close();
        }
    }

    /** A photo row as the photo screen keeps it, with a real image file. */
    static PicBean row(Context c, String id, String name, int status) throws Exception {
        // A small file in the cache dir, so the row's path points to a file that exists.
        File f = new File(c.getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        PicBean b = new PicBean();
        b.oid = id;
        b.name = b.type = name;
        b.path = "file:/" + f.getPath();
        // Holds a "lng,lat" pair; failedPhotosReuploadedByHome expects this exact value as the
        // uploaded photo's position.
        b.lat = "113.6753,34.7651";
        // Tests use 1 for an uploaded photo and -1 for a failed one.
        b.status = status;
        return b;
    }

    @Test
    public void photosRestoredFromDatabase() throws Exception {
        String id = RescuedTest.arrivedOrder("type=2");
        for (String name : OTHER_SCENES) {
            // Each row is inserted before the screen opens, so the screen can only get them from
            // the database.
            rows(app, id, row(app, id, name, 1));
        }
        NewPhotoActivity p = openPhotos(RescuedTest.open(id));
        // Grid ids in the same order as the expected scene names on the next line.
        int[] grids = {R.id.gridView1, R.id.gridView2, R.id.gridView5, R.id.gridView11, R.id.gridView9, R.id.gridView10, R.id.gridView12};
        String[] names = {"rescue_site", "arrive", "worksheets", "car_card", "driver_card", "man_car", "frame_number"};
        for (int i = 0; i < grids.length; i++) {
            assertEquals(names[i], ((PicBean) ((GridView) p.findViewById(grids[i])).getAdapter().getItem(0)).name);
        }
        assertEquals(View.VISIBLE, p.findViewById(R.id.bt_time).getVisibility());
    }

    @Test
    public void takeAndRetakeUploadWithPositionKeyAndName() throws Exception {
        String id = RescuedTest.arrivedOrder("type=1");
        NewPhotoActivity p = openPhotos(RescuedTest.open(id));
        shoot(p, R.id.gridView1, 0, id, 1);
        State.Photo first = photos(id).get(0);
        assertEquals("rescue_site", first.name);
        assertEquals("rescue_site", first.field);
        // The first photo of a scene has key 0 and the default device location as its position.
        assertEquals(0, first.key);
        assertEquals("113.665412,34.757975", first.position);
        // The property is cleared in finally so later tests get the default location back.
        System.setProperty("banya.location", "113.7,34.8"); // the truck moved: the retake has the new fix
        try {
            // 2.1 s pass before the retake; the position asserted below shows the retake carried
            // the new fix.
            Host.idleUntil(() -> false, 2100);
            shoot(p, R.id.gridView1, 0, id, 1);
        } finally {
            System.clearProperty("banya.location");
        }
        // A retake gets a new id on the server but replaces the old entry, so the count stays 1
        // and the database keeps one row with status 1.
        assertTrue(Host.idleUntil(() -> !photos(id).get(0).id.equals(first.id), Host.WAIT));
        assertEquals("113.7,34.8", photos(id).get(0).position);
        assertEquals(1, photos(id).size());
        assertEquals(1, rows(app, id).size());
        assertEquals(1, rows(app, id).get(0).status);
    }

    @Test
    public void plusTileAddsOneMoreAndItsRetakeKeepsOneEntryPerPhoto() throws Exception {
        String id = RescuedTest.arrivedOrder("type=2");
        NewPhotoActivity p = openPhotos(RescuedTest.open(id));
        shoot(p, R.id.gridView1, 0, id, 1);
        // Cell 1 is the tile after the first photo; tapping it adds a second rescue_site photo
        // with key 1.
        shoot(p, R.id.gridView1, 1, id, 2);
        State.Photo added = photos(id).get(1);
        assertEquals("rescue_site", added.name);
        assertEquals(1, added.key);
        assertEquals("113.665412,34.757975", added.position);
        // Two photos plus one further tile give three adapter items.
        assertEquals(3, ((GridView) p.findViewById(R.id.gridView1)).getAdapter().getCount());

        shoot(p, R.id.gridView1, 1, id, 2); // a retake of the added photo keeps one entry per photo
        assertTrue(Host.idleUntil(() -> !photos(id).get(1).id.equals(added.id), Host.WAIT));
        List<String> kept = new ArrayList<>();
        // Lists key:status for each kept entry, so a duplicate or a lost entry from the retake
        // would show.
        for (PicBean b : MainApplication.pic1) {
            kept.add(b.key + ":" + b.status);
        }
        assertEquals(List.of("0:1", "1:1"), kept);
        // The adapter and pic1 must hold equal entries at index 1.
        assertEquals(((GridView) p.findViewById(R.id.gridView1)).getAdapter().getItem(1), MainApplication.pic1.get(1));
    }

    @Test
    public void wheelSlotTakenFirstAndRefusedUploadsShowFailed() throws Exception {
        String id = RescuedTest.arrivedOrder("type=1");
        NewPhotoActivity p = openPhotos(RescuedTest.open(id));
        p.findViewById(R.id.realFuLun).performClick();
        // Two empty slots are put in place by hand so that slot 1 can be shot while slot 0 stays
        // empty.
        NewPhotoOtherAdapter wheels = new NewPhotoOtherAdapter(p, new ArrayList<>(List.of(new PicBean(), new PicBean())), 1, 1, 3);
        wheels.setOrderId(id);
        ((GridView) p.findViewById(R.id.gridViewFuLun)).setAdapter(wheels); // two empty slots, none taken yet
        shoot(p, R.id.gridViewFuLun, 1, id, 1);
        // Shooting slot 1 first still uploads with key 1 and leaves slot 0 without a path; the
        // slot count stays 2.
        assertEquals(1, photos(id).get(0).key);
        assertEquals("deputy_wheel", photos(id).get(0).field);
        assertEquals(2, wheels.getCount());
        assertEquals(null, ((PicBean) wheels.getItem(0)).path);
        synchronized (Host.server().state) {
            // With the order's driver_id changed on the server, both uploads below come back
            // refused.
            Host.server().state.orders.get(id).driver_id = "0"; // the server no longer takes this order's photos
        }
        p.findViewById(R.id.realDiKu).performClick();
        cell(p, R.id.gridView1, 0).findViewById(R.id.iv).performClick();
        cell(p, R.id.gridViewDK, 0).findViewById(R.id.iv).performClick();
        // Both tiles must show their failure label; the failed state is then -1 in pic1 and pic7.
        assertTrue(Host.idleUntil(() -> cell(p, R.id.gridView1, 0).findViewById(R.id.tvFail).getVisibility() == View.VISIBLE
                && cell(p, R.id.gridViewDK, 0).findViewById(R.id.tvFail).getVisibility() == View.VISIBLE, Host.WAIT));
        assertEquals(-1, MainApplication.pic1.get(0).status);
        assertEquals(-1, MainApplication.pic7.get(0).status);
    }

    @Test
    public void accidentFramePhotoKeptInItsOwnList() throws Exception {
        String id = RescuedTest.arrivedOrder("type=1");
        synchronized (Host.server().state) {
            // Set before the photo screen opens, since the screen reads the order when it loads.
            Host.server().state.orders.get(id).is_accident = "1";
        }
        NewPhotoActivity p = openPhotos(RescuedTest.open(id));
        shoot(p, R.id.gridView6, 0, id, 1);
        assertEquals("frame_number", photos(id).get(0).name);
        // The frame photo of an accident order goes to pic9, and pic10 stays empty.
        assertEquals(1, MainApplication.pic9.size());
        assertEquals(0, MainApplication.pic10.size());
    }

    @Test
    public void failedUploadShowsAndIsRetriedByTap() throws Exception {
        String id = RescuedTest.arrivedOrder("type=2");
        NewPhotoActivity p = openPhotos(RescuedTest.open(id));
        String server = System.getProperty("banya.server");
        // Port 1 on loopback refuses the connection, so the upload fails; the old value is put
        // back in finally so the retry reaches the stub server.
        System.setProperty("banya.server", "http://127.0.0.1:1");
        try {
            cell(p, R.id.gridView1, 0).findViewById(R.id.iv).performClick();
            assertTrue(Host.idleUntil(() -> cell(p, R.id.gridView1, 0).findViewById(R.id.tvFail).getVisibility() == View.VISIBLE, Host.WAIT));
        } finally {
            System.setProperty("banya.server", server);
        }
        // The failed upload is saved with status -1 in the database.
        assertEquals(-1, rows(app, id).get(0).status);
        shoot(p, R.id.gridView1, 0, id, 1);
        // The retry shows its toast and hides the failure label at once, before the upload ends;
        // the row becomes 1 only after the reply.
        assertEquals("上传中", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, cell(p, R.id.gridView1, 0).findViewById(R.id.tvFail).getVisibility());
        assertTrue(Host.idleUntil(() -> rows(app, id).get(0).status == 1, Host.WAIT));
    }

    @Test
    public void offsetBadgeWhenServerSaysSo() throws Exception {
        // The order's point differs from the device's default fix, and the server marks the
        // photo's offsets "1", which shows the badge on the tile.
        String id = RescuedTest.arrivedOrder("type=2&lng=114.30&lat=34.80");
        NewPhotoActivity p = openPhotos(RescuedTest.open(id));
        shoot(p, R.id.gridView1, 0, id, 1);
        assertEquals("1", photos(id).get(0).offsets);
        assertEquals(View.VISIBLE, cell(p, R.id.gridView1, 0).findViewById(R.id.tvOffest).getVisibility());
    }

    @Test
    public void destinationAskedBeforeArrivePhotos() throws Exception {
        String id = RescuedTest.arrivedOrder("type=1");
        RescuedActivity r = RescuedTest.open(id);
        NewPhotoActivity p = openPhotos(r);
        // Tapping an arrive tile before the order has a destination asks for it instead of opening
        // the camera.
        cell(p, R.id.gridView3, 0).findViewById(R.id.iv).performClick();
        Dialog d = RescuedTest.dialogWith(R.id.tvPrompt);
        assertEquals("请补充拖车目的地", ((TextView) d.findViewById(R.id.tvPrompt)).getText().toString());
        d.findViewById(R.id.confirm).performClick();
        Intent pick = shadowOf(p).getNextStartedActivity();
        // The picker gets the order itself as its "bean" extra.
        assertEquals(id, ((RescueInfos.RescueInfo) pick.getSerializableExtra("bean")).id);
        SelectEndAddressActivity s = RescuedTest.start(SelectEndAddressActivity.class, pick);
        Host.idleUntil(() -> false, 1500);
        s.findViewById(R.id.bt_submit).performClick();
        // Robolectric does not route results between screens, so the picker's result is handed to
        // the photo screen by hand.
        shadowOf(p).receiveResult(pick, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertTrue(Host.idleUntil(() -> "添加拖车目的地成功".equals(ShadowToast.getTextOfLatestToast()), Host.WAIT));
        // The destination now saved on the server must also be in the order the photo screen hands
        // back on close.
        assertTrue(!Host.server().state.orders.get(id).destination_point.isEmpty());
        // After the destination is set, the arrive tile takes a photo.
        shoot(p, R.id.gridView3, 0, id, 1);
        assertEquals("arrive", photos(id).get(0).name);
        p.findViewById(R.id.head_left).performClick();
        Intent result = shadowOf(p).getResultIntent();
        assertEquals(Host.server().state.orders.get(id).destination_point, ((RescueInfos.RescueInfo) result.getSerializableExtra("data")).destination_point);
    }

    @Test
    public void basementAndWheelExtras() throws Exception {
        String id = RescuedTest.arrivedOrder("type=1&dest_lng=113.70&dest_lat=34.80");
        NewPhotoActivity p = openPhotos(RescuedTest.open(id));
        p.findViewById(R.id.realDiKu).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.linear_diku).getVisibility());
        // Leaving with the basement section open and no basement photo is refused with a toast.
        p.findViewById(R.id.head_left).performClick();
        assertEquals("请添加底库拖车照片", ShadowToast.getTextOfLatestToast());
        shoot(p, R.id.gridViewDK, 0, id, 1);
        assertEquals("basement", photos(id).get(0).name);
        assertEquals("basement_trailer", photos(id).get(0).field);
        p.findViewById(R.id.realFuLun).performClick();
        // After four taps the counter reads 04 and the latest toast states the limit of four.
        for (int i = 0; i < 4; i++) {
            p.findViewById(R.id.ivAdd).performClick();
        }
        assertEquals("辅轮最多4个", ShadowToast.getTextOfLatestToast());
        assertEquals("04", ((TextView) p.findViewById(R.id.tvNum)).getText().toString());
        shoot(p, R.id.gridViewFuLun, 0, id, 2);
        // One wheel photo is not enough to leave; a second one lets the screen finish.
        p.findViewById(R.id.head_left).performClick();
        assertEquals("请添加两张辅轮照片", ShadowToast.getTextOfLatestToast());
        shoot(p, R.id.gridViewFuLun, 1, id, 3);
        assertEquals("deputy_wheel", photos(id).get(2).field);
        p.findViewById(R.id.head_left).performClick();
        assertTrue(p.isFinishing());
        // The wheel count is saved in the "diku" preferences, and the database holds the basement
        // and both wheel photos.
        assertEquals(4, app.getSharedPreferences("diku", Context.MODE_PRIVATE).getInt("num", 0));
        assertEquals(3, rows(app, id).size());
    }

    @Test
    public void photoStateKeptAndHandedBackToArrivalScreen() throws Exception {
        String id = RescuedTest.arrivedOrder("type=2");
        RescuedActivity r = RescuedTest.open(id);
        NewPhotoActivity p = openPhotos(r);
        shoot(p, R.id.gridView1, 0, id, 1);
        shoot(p, R.id.gridView11, 0, id, 2);
        shoot(p, R.id.gridView10, 0, id, 3);
        p.findViewById(R.id.head_left).performClick();
        // The result carries the number of photos taken, here 3.
        assertEquals(3, shadowOf(p).getResultIntent().getIntExtra("photoCount", 0));
        List<String> kept = new ArrayList<>();
        for (PicBean b : rows(app, id)) {
            kept.add(b.name + b.status);
        }
        // Each database row as name plus status, in insert order.
        assertEquals(List.of("rescue_site1", "car_card1", "man_car1"), kept);
        // The photo screen's result is handed back by hand, as Robolectric does not route it; the
        // arrival screen then shows bt_time and hides its photo button.
        shadowOf(r).receiveResult(p.getIntent(), shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        assertEquals(View.VISIBLE, r.findViewById(R.id.bt_time).getVisibility());
        assertEquals(View.INVISIBLE, r.findViewById(R.id.real_photo).getVisibility());
    }

    @Test
    public void finishedOrderPhotosAndViewer() throws Exception {
        String id = RescuedTest.arrivedOrder("type=2&lng=114.30&lat=34.80");
        RescuedActivity r = RescuedTest.open(id);
        NewPhotoActivity edit = openPhotos(r);
        shoot(edit, R.id.gridView1, 0, id, 1);
        shoot(edit, R.id.gridView10, 0, id, 2);
        shoot(edit, R.id.gridView9, 0, id, 3);
        shoot(edit, R.id.gridView11, 0, id, 4);
        synchronized (Host.server().state) {
            // Marking the order as status 3 on the server makes the next screen a view of a
            // finished order.
            Host.server().state.orders.get(id).order_status = "3";
        }
        RescueInfos.RescueInfo info = new RescueInfos.RescueInfo();
        info.id = id;
        info.order_type = "2";
        info.order_status = "3";
        info.is_accident = "0";
        // Flag "info" opens the photo screen for viewing, and it loads the photos from the server.
        Intent i = new Intent(app, NewPhotoActivity.class).putExtra("RescueInfo", info).putExtra("flag", "info");
        NewPhotoActivity p = RescuedTest.start(NewPhotoActivity.class, i);
        assertTrue(Host.idleUntil(() -> ((GridView) p.findViewById(R.id.gridView10)).getAdapter() != null, Host.WAIT));
        String path = ((PicBean) ((GridView) p.findViewById(R.id.gridView10)).getAdapter().getItem(0)).path;
        // A loaded tile holds the server's photo address rather than a local file.
        assertTrue(path, path.contains("/stub/photo/"));
        cell(p, R.id.gridView10, 0).findViewById(R.id.iv).performClick();
        Intent view = shadowOf(p).getNextStartedActivity();
        assertEquals("人车合影", view.getStringExtra("title"));
        PhotoActivity v = RescuedTest.start(PhotoActivity.class, view);
        // The viewer opens on the tapped photo, which is the entry at the pager's current index in
        // pic6.
        assertEquals(path, MainApplication.pic6.get(((LazyViewPager) v.findViewById(R.id.viewPager)).getCurrentItem()).path);
        assertTrue(((TextView) v.findViewById(R.id.tv_offest)).getText().toString().startsWith("偏移"));
        // The second photo shot above is the gridView10 one, so the viewer's address is that
        // photo's position.
        assertEquals(photos(id).get(1).position, ((TextView) v.findViewById(R.id.tv_address)).getText().toString());
        cell(p, R.id.gridView9, 0).findViewById(R.id.iv).performClick();
        assertEquals("驾驶证", shadowOf(p).getNextStartedActivity().getStringExtra("title"));
        cell(p, R.id.gridView11, 0).findViewById(R.id.iv).performClick();
        assertEquals("行驶证", shadowOf(p).getNextStartedActivity().getStringExtra("title"));

        String server = System.getProperty("banya.server");
        System.setProperty("banya.server", "http://127.0.0.1:1");
        try {
            NewPhotoActivity failed = RescuedTest.start(NewPhotoActivity.class, i);
            // With the server unreachable the screen shows its network toast and must not leave
            // its wait dialog showing; the dialog field is read by reflection.
            assertTrue(Host.idleUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()), Host.WAIT));
            Field wait = NewPhotoActivity.class.getDeclaredField("dialog");
            wait.setAccessible(true);
            assertFalse(((Dialog) wait.get(failed)).isShowing());
        } finally {
            System.setProperty("banya.server", server);
        }
    }

    @Test
    public void failedPhotosReuploadedByHome() throws Exception {
        String id = RescuedTest.arrivedOrder("type=2");
        // A failed row is stored before Home starts, as if an earlier upload had failed.
        rows(app, id, row(app, id, "rescue_site", -1));
        RescuedTest.start(HomeActivity.class, new Intent(app, HomeActivity.class));
        // A "network" event on the default EventBus makes Home upload rows with status -1, and the
        // row then turns to 1.
        de.greenrobot.event.EventBus.getDefault().post(new com.brivanor.banya.bean.EventEntity("network"));
        assertTrue(Host.idleUntil(() -> !photos(id).isEmpty(), Host.WAIT));
        assertTrue(Host.idleUntil(() -> rows(app, id).get(0).status == 1, Host.WAIT));
        assertEquals("113.6753,34.7651", photos(id).get(0).position);
    }

    @Test
    public void orderReassignedWhilePhotosOpen() throws Exception {
        // Counted before the order is made, so the wait below sees a new position message rather
        // than an old one.
        int positions = RescuingTest.count("socket <- position did=9");
        String id = RescuedTest.arrivedOrder("type=2");
        RescuedActivity r = RescuedTest.open(id);
        NewPhotoActivity p = openPhotos(r);
        // the server knows the socket as driver 9's once it has had a position from it
        assertTrue(Host.idleUntil(() -> RescuingTest.count("socket <- position did=9") > positions, Host.WAIT));
        // Once the order is given to another driver, the dialog's cancle button closes both
        // screens and clears the app's current order id.
        Host.stub("event?type=dispatch_other&oid=" + id);
        RescuedTest.dialogWith(R.id.cancle).findViewById(R.id.cancle).performClick();
        assertTrue(p.isFinishing());
        assertTrue(r.isFinishing());
        assertEquals("", MainApplication.orderId);
    }

    @Test
    public void photoInstructions() throws Exception {
        String id = RescuedTest.arrivedOrder("type=2");
        NewPhotoActivity p = openPhotos(RescuedTest.open(id));
        // The instructions link opens its own screen, which closes with its back button.
        p.findViewById(R.id.vPhotoDes).performClick();
        Intent i = shadowOf(p).getNextStartedActivity();
        PhotographExplainActivity e = RescuedTest.start(PhotographExplainActivity.class, i);
        assertEquals("拍照说明", ((TextView) e.findViewById(R.id.head_title)).getText().toString());
        e.findViewById(R.id.head_left).performClick();
        assertTrue(e.isFinishing());
    }
}

/*
 * Starts the wallpaper service's engine on a 360 by 640 test surface with choices saved as the
 * customize screen saves them, then reads finished frames and checks, by counting coloured pixels
 * in fixed regions, which layers appear. LAYERS maps each layer to a pixel test; awaitLayers polls
 * frames until every named test gives the wanted answer, and still waits for two identical frames
 * so moving parts do not upset comparisons. Choices are changed live through the default choice
 * map, and the engine's private surface is read by reflection for its element list and its drawing
 * executor. Each start destroys any previous engine and clears the saved preferences first.
 */
package com.cylatra.ui;

import static com.cylatra.choices.ChoiceKeys.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.cylatra.TestHost;
import com.cylatra.application.LoaderImageBackground;
import com.cylatra.application.TornadoGeneralPreferences;
import com.cylatra.choices.ChoiceManager;
import com.cylatra.choices.ChoiceMap;
import com.cylatra.wallpaperengine.WallpaperImplementation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

/** The live wallpaper as the system runs it: the service's engine on a surface, bound to the saved choices. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperEngineTest {

    /**
     * Must match the test surface size; pixels and count index a frame as y * W + x.
     */
    private static final int W = 360, H = 640;

    /** Every layer on, placed apart (clock top left, your name top right), with the moving parts still. */
    private static final Object[] ALL_ON = {CLOCK_STYLE, 1, CLOCK_POSITION, 0, CLOCK_SIZE, 0.25f,
            YOURNAME_TEXT, "Ada", YOURNAME_POSITION, 2, YOURNAME_SIZE, 0.5f, EMOJI_ITEMS, "\uD83D\uDE00 hi",
            EMOJI_NUMBER, 1f, EMOJI_SPEED, 0f, BACKGROUND_FRAME, 1, MAGICTOUCH_STYLE, 101, ELEMENT_STYLE, 102, ELEMENT_SPEED, 0f,
            DECORATION_SPEED, 0f};

    /**
     * What each layer leaves on a frame, from the art shipped (background0 blue, layers darkening its lower part,
     * decoration state 0 yellow below the centre, element state 1 light blue, clock second hand red, white your-name
     * text, black emoji text, magic touch state 0 pink at the touch, frame border white).
     */
    private static final Map<String, Predicate<int[]>> LAYERS = new LinkedHashMap<>();
    /**
     * Red above 120, green above 100 and blue at least 30 below red: 200,180,60 passes.
     */
    private static final IntPredicate YELLOW = c -> R(c) > 120 && G(c) > 100 && B(c) + 30 < R(c);
    /**
     * Blue above 170, red above 90 and green more than 25 above red: 120,170,220 passes.
     */
    private static final IntPredicate LIGHT_BLUE = c -> B(c) > 170 && G(c) > R(c) + 25 && R(c) > 90;
    static {
        // More than a fifth of the frame, 46080 of 230400 pixels, within 2 of the background's
        // blue on each channel.
        LAYERS.put("background", px -> count(px, 0, 0, W, H, c -> near(c, 26, 35, 126)) > W * H / 5);
        // Dark bluish pixels, blue under 100 and blue above green, green at or above red, in the
        // band y 490 to 619: more than 20000 of its 41600 pixels.
        LAYERS.put("layers", px -> count(px, 20, 490, 340, 620, c -> B(c) < 100 && B(c) > G(c) && G(c) >= R(c)) > 20000);
        // Yellow in the 100 by 105 box below the centre, x 130 to 229 and y 460 to 564.
        LAYERS.put("decoration", px -> count(px, 130, 460, 230, 565, YELLOW) > 1000);
        LAYERS.put("elements", px -> count(px, 0, 0, W, H, LIGHT_BLUE) > 300);
        // Red pixels in the top left box, 180 by 200, where clock position 0 puts the clock.
        LAYERS.put("clock", px -> count(px, 0, 0, 180, 200, c -> R(c) > 150 && G(c) < 90 && B(c) < 90) > 150);
        // Near-white pixels in the top right box, where your-name position 2 puts the text.
        LAYERS.put("your name", px -> count(px, 180, 10, 350, 200, c -> R(c) > 240 && G(c) > 240 && B(c) > 240) > 500);
        // Pixels with every channel under 20, anywhere on the frame, since the emoji text is drawn
        // black.
        LAYERS.put("emoji", px -> count(px, 0, 0, W, H, c -> Math.max(R(c), Math.max(G(c), B(c))) < 20) > 50);
        // Pink in the 100 by 100 box around the touch point 180,300 that touch() uses.
        LAYERS.put("magic touch", px -> count(px, 130, 250, 230, 350, c -> R(c) > G(c) + 40 && B(c) > G(c) + 20) > 50);
        // Every border pixel 6 wide must be light, all channels at least 190: light pixels in the
        // frame minus those inside the 6-pixel inset must equal 230400 − 348 × 628 = 11856.
        LAYERS.put("frame", px -> count(px, 0, 0, W, H, c -> Math.min(R(c), Math.min(G(c), B(c))) >= 190)
                - count(px, 6, 6, W - 6, H - 6, c -> Math.min(R(c), Math.min(G(c), B(c))) >= 190) == W * H - (W - 12) * (H - 12));
    }

    /**
     * Receives the frames the engine draws; awaitFrame and frames are read from it.
     */
    private final TestHost.Surface surface = new TestHost.Surface(W, H);
    /**
     * The engine of the last start, destroyed after each test and before each new start.
     */
    private WallpaperService.Engine engine;

    @After
    public void stop() {
        // null when the test never started an engine.
        if (engine != null) engine.onDestroy();
    }

    @Test
    public void drawsEveryLayerTheSavedChoicesTurnOn() {
        start(ALL_ON);
        // Touches at 180,300 so the magic touch layer shows in its box.
        engine.onTouchEvent(touch(MotionEvent.ACTION_DOWN));
        awaitLayers(true, LAYERS.keySet());
    }

    @Test
    public void aUserPhotoGetsEveryLayerAndTheDecorationAtItsCentre() {
        Bitmap photo = Bitmap.createBitmap(400, 640, Bitmap.Config.ARGB_8888);
        // Filled with the same blue as the built-in background.
        photo.eraseColor(Color.rgb(26, 35, 126));
        LoaderImageBackground.save(photo, LoaderImageBackground.ImageType.GALLERY);
        int index = LoaderImageBackground.getNumberOfTotalBackgrounds() - 1; // after the built-in backgrounds
        // Appends BACKGROUND_STYLE and the photo's index to the all-on choices.
        Object[] choices = Arrays.copyOf(ALL_ON, ALL_ON.length + 2);
        choices[ALL_ON.length] = BACKGROUND_STYLE;
        choices[ALL_ON.length + 1] = index;
        try {
            // Four starts in a row, each a fresh engine over the same saved photo, must each draw
            // it the same way.
            for (int run = 0; run < 4; run++) {
                start(choices);
                awaitLayers(true, List.of("layers", "elements", "emoji"));
                // Over the 400 by 640 photo the decoration is looked for at y 270 to 374, higher
                // than the 460 to 564 used over the built-in background.
                TestHost.await(() -> count(pixels(surface.awaitFrame()), 130, 270, 230, 375, YELLOW) > 1000,
                        "the decoration at the centre");
            }
        } finally {
            // Removes the saved photo even when a run fails, so later tests see only the built-in
            // backgrounds.
            LoaderImageBackground.remove(LoaderImageBackground.getType(index));
        }
    }

    @Test
    public void changingAChoiceChangesWhatIsDrawn() {
        start(ALL_ON);
        List<String> changed = List.of("clock", "your name", "emoji", "elements", "frame");
        awaitLayers(true, changed);
        // the number of elements the engine places: 10 actors x (0.25 + 2.25 x choice); their places are random
        ChoiceMap live = ChoiceManager.getDefaultChoiceMap();
        live.setValue(ELEMENT_NUMBER, 1f);
        // Choice 1 gives 10 × 2.5 = 25 elements.
        TestHost.await(() -> running().mElements.mElements.size() == 25, "more elements");
        live.setValue(ELEMENT_NUMBER, 0f);
        // Choice 0 gives 10 × 0.25 = 2.5, which the engine makes 2.
        TestHost.await(() -> running().mElements.mElements.size() == 2, "fewer elements");
        // Each value below turns its layer off: clock style 0, empty name and emoji text, element
        // style 100 and frame 0.
        live.setValue(CLOCK_STYLE, 0);
        live.setValue(YOURNAME_TEXT, "");
        live.setValue(EMOJI_ITEMS, "");
        live.setValue(ELEMENT_STYLE, 100);
        live.setValue(BACKGROUND_FRAME, 0);
        // The off check reads still frames, so a frame drawn partway through the change cannot
        // pass by chance.
        awaitLayers(false, changed);
    }

    @Test
    public void touchShowsMagicTouchWithItsSoundAndParallaxFollowsTheSensor() {
        // Registers the media provider under the media authority so the sound choice finds one
        // notification sound.
        Robolectric.setupContentProvider(NotificationSounds.class, "media");
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        // Gives every data source empty media info so the shadow players can load it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Records every player created, by anyone, for the checks below.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before the engine starts so the engine has a sensor to listen
        // to.
        shadowOf(sensors).addSensor(accelerometer);
        // Parallax and the magic touch sound on, clock off and element style 100, leaving the
        // layers easy to see.
        start(BACKGROUND_PARALLAX, 1, CLOCK_STYLE, 0, ELEMENT_STYLE, 100, MAGICTOUCH_STYLE, 101, MAGICTOUCH_SOUND, 1);

        // parallax on: tilting moves the layers
        awaitLayers(true, List.of("layers"));
        TestHost.await(() -> !shadowOf(sensors).getListeners().isEmpty(), "the tilt sensor listened to");
        // The column from a still frame before any tilt.
        int[] level = column(still());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 7}).build());
        TestHost.await(() -> !Arrays.equals(level, column(still())), "the layers to follow the tilt");
        // parallax off: tilting moves nothing
        int[] tilted = column(still());
        ChoiceManager.getDefaultChoiceMap().setValue(BACKGROUND_PARALLAX, 0);
        // Turning parallax off moves the layers back, so the column changes once more.
        TestHost.await(() -> !Arrays.equals(tilted, column(still())), "the layers back in place");
        // The engine also unregisters from the sensor.
        TestHost.await(() -> shadowOf(sensors).getListeners().isEmpty(), "the tilt sensor let go");
        int[] off = column(still());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, -7}).build());
        // Ten frames after an opposite tilt give any movement every chance to show.
        for (int i = 0; i < 10; i++) surface.awaitFrame();
        assertArrayEquals(off, column(still()));

        // touch: magic touch at the finger, and the chosen notification sound plays
        Uri chime = Uri.parse("content://media/internal/audio/media/7");
        TestHost.await(() -> !players.isEmpty(), "the magic touch sound loaded");
        for (MediaPlayer player : players) {
            // Each player is set to the provider's row, id 7 under the internal audio media URI,
            // and none is playing yet.
            assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), chime), shadowOf(player).getDataSource());
            assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        }
        // No touch has been sent since this start, so no magic touch shows.
        assertFalse(LAYERS.get("magic touch").test(pixels(surface.awaitFrame())));
        // the player is created before the engine holds it: touch until it does
        TestHost.await(() -> {
            // Each poll touches again; one touch after the engine holds the player is enough to
            // start it.
            engine.onTouchEvent(touch(MotionEvent.ACTION_DOWN));
            return players.stream().anyMatch(player -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED);
        }, "the sound to play on touch");
        awaitLayers(true, List.of("magic touch"));
    }

    @Test
    public void hiddenStopsDrawingAndVisibleDrawsAgain() throws Exception {
        // No choices given, so the engine runs on the defaults.
        start();
        surface.awaitFrame();
        engine.onVisibilityChanged(false);
        running().service1.submit(() -> {}).get(); // a frame already being drawn ends
        int frames = surface.frames();
        // Thirty ticks of 33 ms, about a second, on the main looper while hidden.
        for (int i = 0; i < 30; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
        running().service1.submit(() -> {}).get(); // and any frame the loop asked for since
        assertEquals("frames drawn while hidden", frames, surface.frames());
        engine.onVisibilityChanged(true);
        // Becoming visible must bring a new frame.
        surface.awaitFrame();
    }

    /** The ticks that come while a frame is slow queue one frame, not one each. */
    @Test
    public void aSlowFrameHoldsBackTheTicksAfterIt() throws Exception {
        start();
        surface.awaitFrame();
        CountDownLatch started = new CountDownLatch(1), slow = new CountDownLatch(1);
        // Occupies the drawing executor; started shows the task is running before any tick is
        // sent.
        running().service1.execute(() -> {
            started.countDown();
            try { slow.await(); } catch (InterruptedException ignored) { }
        });
        started.await();
        int frames = surface.frames();
        // Thirty ticks while the executor is held by the slow task.
        for (int i = 0; i < 30; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
        slow.countDown();
        // Waits for everything queued behind the slow task.
        running().service1.submit(() -> {}).get();
        assertTrue("frames drawn after the slow one: " + (surface.frames() - frames), surface.frames() - frames <= 1);
    }

    /** Saves the choices as the customize screen does, over the defaults, then starts the service's engine. */
    private void start(Object... choices) {
        // Destroys a running engine first so only one engine draws on the surface.
        stop();
        // Clearing the preferences makes the map below start from the defaults.
        TornadoGeneralPreferences.getPrefs().edit().clear().commit();
        ChoiceMap map = ChoiceManager.getNewMapFromPersistent();
        // choices alternate key and value, so an odd length would fail on the last key.
        for (int i = 0; i < choices.length; i += 2) map.setValue((String) choices[i], choices[i + 1]);
        ChoiceManager.save(map);
        // create, then onCreateEngine, as the system gets an engine from the service.
        engine = Robolectric.buildService(WallpaperImplementation.class).create().get().onCreateEngine();
        TestHost.runEngine(engine, surface);
    }

    /** The surface the service's engine draws, which the engine keeps to itself. */
    private WallpaperSurfaceDefinition running() {
        try {
            // mSurface is a private field of the engine's class; if it is missing every caller
            // fails with an AssertionError.
            Field field = engine.getClass().getDeclaredField("mSurface");
            field.setAccessible(true);
            return (WallpaperSurfaceDefinition) field.get(engine);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void awaitLayers(boolean drawn, Collection<String> names) {
        List<String> wrong = new ArrayList<>();
        try {
            TestHost.await(() -> {
                // Checking for absence needs a still frame; checking for presence takes any
                // finished frame.
                int[] px = drawn ? pixels(surface.awaitFrame()) : still();
                // wrong holds the failures of the last poll only, for the message below.
                wrong.clear();
                for (String name : names)
                    if (LAYERS.get(name).test(px) != drawn) wrong.add(name);
                return wrong.isEmpty();
            }, "layers");
        } catch (AssertionError e) {
            // On time-out the message lists the layers that last failed.
            throw new AssertionError((drawn ? "not drawn: " : "still drawn: ") + wrong);
        }
    }

    /** A frame two frames in a row alike (the clock's second hand moves once a second). */
    private int[] still() {
        // A one-slot array carries the frame out of the lambda.
        int[][] last = new int[1][];
        TestHost.await(() -> {
            int[] first = pixels(surface.awaitFrame());
            last[0] = pixels(surface.awaitFrame());
            return Arrays.equals(first, last[0]);
        }, "a still frame");
        return last[0];
    }

    /** The lower half of a column left of the decoration, where the layers start. */
    private static int[] column(int[] px) {
        int[] column = new int[H / 2];
        // Column x = 40, rows 320 to 639.
        for (int y = 0; y < column.length; y++) column[y] = px[(H / 2 + y) * W + 40];
        return column;
    }

    private static int[] pixels(Bitmap frame) {
        int[] px = new int[W * H];
        // Stride W reads the frame row by row into one array.
        frame.getPixels(px, 0, W, 0, 0, W, H);
        return px;
    }

    private static int count(int[] px, int left, int top, int right, int bottom, IntPredicate colour) {
        int n = 0;
        // right and bottom are exclusive, so a box from 0 to W covers the whole width.
        for (int y = top; y < bottom; y++)
            for (int x = left; x < right; x++)
                if (colour.test(px[y * W + x])) n++;
        return n;
    }

    private static boolean near(int c, int r, int g, int b) {
        // Within 2 on each channel, since the difference must be under 3.
        return Math.abs(R(c) - r) < 3 && Math.abs(G(c) - g) < 3 && Math.abs(B(c) - b) < 3;
    }

    private static int R(int c) { return Color.red(c); }
    private static int G(int c) { return Color.green(c); }
    private static int B(int c) { return Color.blue(c); }

    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at 180,300, the centre of the magic touch box, with meta state 0.
        return MotionEvent.obtain(now, now, action, 180, 300, 0);
    }

    /** The media store, holding one notification sound. */
    public static class NotificationSounds extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // Only the internal audio media listing gets a row; every other query gets an empty
            // cursor with the asked columns.
            if (uri.toString().equals("content://media/internal/audio/media"))
                cursor.addRow(new Object[]{7L, "Chime", "Chime", "chime"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}

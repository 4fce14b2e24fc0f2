package jp.ne.valrevex.util.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.AudioDevice;
import javazoom.jl.player.AudioDeviceFactory;
import javazoom.jl.player.FactoryRegistry;
import javazoom.jl.player.JavaSoundAudioDevice;
import javazoom.jl.player.JavaSoundAudioDeviceFactory;
import jp.ne.valrevex.example.ExampleGame;
import jp.ne.valrevex.util.andr_applet.GameTestBase;

/**
 * Sound effects and BGM as a game drives them. The sounds are made here, on the test classpath
 * (the players read them from the classpath): a 0.5 s wav at 8000 Hz and au at 11025 Hz (told
 * apart by the rate of their lines), a 1 s mid with its controller-111 loop point at 0.5 s, and
 * an mp3 of 40 silent frames whose decoded samples are counted on their way to Java Sound.
 */
public class SoundTest extends GameTestBase {
    private static final String DIR = "soundtest/";
    /** The mp3 devices in the order the player opened them. */
    private static final List<CountingDevice> sDevices = new CopyOnWriteArrayList<CountingDevice>();
    /**
     * Every mp3 device the player opens is kept, so the tests can count its samples and see it
     * closed.
     */
    private static final AudioDeviceFactory sFactory = new AudioDeviceFactory() {
        @Override
        public AudioDevice createAudioDevice() {
            CountingDevice device = new CountingDevice();
            sDevices.add(device);
            return device;
        }
    };

    /**
     * Written by the decoder thread and read by the test thread, hence volatile. The samples still
     * go on to Java Sound.
     */
    static class CountingDevice extends JavaSoundAudioDevice {
        volatile long mSamples;
        volatile boolean mIsClosed;
        @Override
        protected void writeImpl(short[] samples, int offs, int len) throws JavaLayerException {
            mSamples += len;
            super.writeImpl(samples, offs, len);
        }
        @Override
        protected void closeImpl() {
            mIsClosed = true;
            super.closeImpl();
        }
    }

    /** Loads the lists as a game does in myInit and runs the test's requests on its own frames. */
    static class SoundGame extends ExampleGame {
        /**
         * Filled by the test thread and emptied by the game loop, so each batch of requests runs
         * within one frame.
         */
        final ConcurrentLinkedQueue<Runnable> mTodo = new ConcurrentLinkedQueue<Runnable>();
        boolean mIsSoundListLoaded, mIsBgmListLoaded;
        SoundGame() {
            super(null, "");
        }
        @Override
        protected void myInit() {
            super.myInit();
            mIsSoundListLoaded = loadSoundsFromList(DIR + "se.txt", DIR);
            mIsBgmListLoaded = getBgmPlayer().loadFromList(DIR + "bgm.txt", DIR);
        }
        @Override
        protected void runAfterAllPhases() {
            // Runs every request queued, including any added while it drains.
            for (Runnable r; (r = mTodo.poll()) != null;) {
                r.run();
            }
        }
    }

    @BeforeClass
    public static void makeSounds() throws Exception {
        // The root of the test classes, so the players find these files on the classpath.
        File dir = new File(new File(SoundTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()), DIR);
        dir.mkdirs();
        // The two rates tell the wav and au lines apart in running().
        writeTone(new AudioFormat(8000, 8, 1, true, false), AudioFileFormat.Type.WAVE, new File(dir, "se.wav"));
        writeTone(new AudioFormat(11025, 8, 1, true, true), AudioFileFormat.Type.AU, new File(dir, "se.au"));
        // 120 bpm, 24 ticks a beat: the loop point at tick 24 (0.5 s), the end at tick 48
        Sequence sequence = new Sequence(Sequence.PPQ, 24);
        Track track = sequence.createTrack();
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 90), 0));
        // Controller 111 at tick 24 marks where a repeat starts.
        track.add(new MidiEvent(new ShortMessage(ShortMessage.CONTROL_CHANGE, 0, 111, 0), 24));
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), 48));
        MidiSystem.write(sequence, 0, new File(dir, "bgm.mid"));
        // MPEG-1 layer III, 32 kbit/s, 44.1 kHz, mono: 104-byte frames; all-zero side info is silence
        byte[] frame = new byte[104];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x10;
        frame[3] = (byte) 0xC0;
        try (FileOutputStream out = new FileOutputStream(new File(dir, "bgm.mp3"))) {
            // 40 frames; bgm.txt gives the mp3 a loop start at frame 30.
            for (int i = 0; i < 40; i++) {
                out.write(frame);
            }
        }
        // A comment line, a blank line, a tab separator with an extra field, and a .txt entry,
        // which must be refused.
        Files.write(new File(dir, "se.txt").toPath(), Arrays.asList("# name file", "se se.wav", "", "jingle\tse.au  7", "text se.txt"));
        Files.write(new File(dir, "bgm.txt").toPath(), Arrays.asList("midi bgm.mid", "mp3 bgm.mp3 30"));
        // The counting factory takes the place of the Java Sound device factory; restoreMp3Device
        // puts back the usual one afterwards.
        FactoryRegistry.systemRegistry().removeFactoryType(JavaSoundAudioDeviceFactory.class);
        FactoryRegistry.systemRegistry().addFactory(sFactory);
    }

    @AfterClass
    public static void restoreMp3Device() {
        FactoryRegistry.systemRegistry().removeFactory(sFactory);
        FactoryRegistry.systemRegistry().addFactory(new JavaSoundAudioDeviceFactory());
    }

    private static void writeTone(AudioFormat format, AudioFileFormat.Type type, File file) throws Exception {
        // Half a second of samples: 4000 at 8000 Hz, 5512 at 11025 Hz.
        byte[] data = new byte[(int) format.getSampleRate() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (40 * Math.sin(i / 3.0));
        }
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, data.length), type, file);
    }

    /** Lines of the mixers that are playing at a sample rate. */
    private static int running(float rate) {
        int n = 0;
        for (Mixer.Info info : AudioSystem.getMixerInfo()) {
            for (Line line : AudioSystem.getMixer(info).getSourceLines()) {
                if (line instanceof DataLine && ((DataLine) line).isRunning() && ((DataLine) line).getFormat().getSampleRate() == rate) {
                    n++;
                }
            }
        }
        return n;
    }

    private static long mp3Samples() {
        long n = 0;
        for (CountingDevice device : sDevices) {
            n += device.mSamples;
        }
        return n;
    }

    /** Waits until the mp3 samples grow, or until they have not grown for 600 ms. */
    private static void waitMp3(boolean isGrowing) throws Exception {
        // Each check sleeps 600 ms. With isGrowing false, it returns once the count has not grown
        // over that time.
        waitUntil(() -> {
            long n = mp3Samples();
            Thread.sleep(600);
            return (n < mp3Samples()) == isGrowing;
        });
    }

    private SoundGame game() {
        return (SoundGame) mGame;
    }

    /** Runs the requests within one frame of the game and waits until that frame is over. */
    private void onFrame(Runnable requests) throws Exception {
        game().mTodo.add(requests);
        // Once the queue is empty the frame that ran the requests may still be going, so one more
        // frame is waited out.
        waitUntil(() -> game().mTodo.isEmpty());
        frames(1);
    }

    private Sequencer midiSequencer() throws Exception {
        MidiPlayer midi = field(game().getBgmPlayer(), BgmPlayer.class, "midiPlayer_");
        // The sequencer only appears in the map once play has run, so the test waits for it.
        waitUntil(() -> ((Map<?, ?>) field(midi, MidiPlayer.class, "sequencerMap_")).get("midi") != null);
        Map<String, MidiSequencer> sequencers = field(midi, MidiPlayer.class, "sequencerMap_");
        return field(sequencers.get("midi"), MidiSequencer.class, "sequencer_");
    }

    @Test
    public void soundListRegistersEachNamedFileAndRefusesOtherExtensions() throws Exception {
        SoundGame game = start(SoundGame::new);
        assertTrue(game.mIsSoundListLoaded && game.mIsBgmListLoaded);
        SoundPlayer sounds = game.getSoundPlayer();
        assertTrue(sounds.hasName("se") && sounds.hasName("jingle"));
        assertFalse(sounds.hasName("text") || sounds.hasName("#") || sounds.hasName(""));
        assertTrue(game.getBgmPlayer().hasName("midi") && game.getBgmPlayer().hasName("mp3"));
        assertFalse(game.loadSoundsFromList(DIR + "none.txt"));
        // The sound player refuses a .mid file.
        assertFalse(sounds.load("bgm", DIR + "bgm.mid"));
        // with a base path, a list named with or without it loads its files from under it
        SoundPlayer based = new SoundPlayer();
        BgmPlayer bgm = new BgmPlayer();
        based.setBasePath(DIR);
        bgm.setBasePath(DIR);
        assertTrue(based.loadFromList(DIR + "se.txt") && based.hasName("se"));
        assertTrue(bgm.loadFromList(DIR + "bgm.txt") && bgm.hasName("midi"));
    }

    @Test
    public void soundsStartAndStopOnTheFrameAfterTheirRequest() throws Exception {
        SoundGame game = start(SoundGame::new);
        onFrame(() -> {
            game.playSound("se");
            game.playSound("se");
            game.playSound("jingle", true);
        });
        // Two plays of "se" in one frame give one running wav line.
        waitUntil(() -> running(8000) == 1 && running(11025) == 1);
        Thread.sleep(100);
        assertEquals(1, running(8000));
        // the wav plays out its end from the line's buffer; stopping it there keeps the frames going
        long time = System.currentTimeMillis();
        onFrame(() -> game.stopSound("se"));
        // Stopping must not wait for the line to play out its buffer.
        assertTrue(System.currentTimeMillis() - time < 1000);
        assertEquals(0, running(8000));
        // The jingle loops, so it is still running after its 0.5 s length.
        Thread.sleep(500);
        assertEquals(1, running(11025));
        onFrame(() -> game.stopSound("jingle"));
        waitUntil(() -> running(11025) == 0);

        onFrame(() -> game.playSound("se", true));
        // 700 ms is past the wav's 0.5 s, so it runs only because it loops.
        Thread.sleep(700);
        assertEquals(1, running(8000));
        onFrame(() -> game.stopSound("se"));
        waitUntil(() -> running(8000) == 0);
    }

    @Test
    public void queuedRequestsPlaySinglesOnceStopLastAndAreDroppedByStopAll() throws Exception {
        SoundGame game = start(SoundGame::new);
        WavePlayer wave = field(game.getSoundPlayer(), SoundPlayer.class, "wavePlayer_");
        Map<String, List<?>> clips = field(wave, WavePlayer.class, "clipMap_");
        onFrame(() -> game.playSingleSound("se"));
        waitUntil(() -> running(8000) == 1);
        // playSingleSound while "se" plays adds no clip; playSound does, hence 2.
        onFrame(() -> game.playSingleSound("se"));
        onFrame(() -> game.playSound("se"));
        assertEquals(2, clips.get("se").size());

        // In one frame the stop comes after the play, so no clip is left.
        onFrame(() -> {
            game.stopSound("se");
            game.playSound("se", true);
        });
        assertTrue(clips.get("se").isEmpty());
        onFrame(() -> {
            game.playSound("jingle");
            game.stopAllSounds();
        });
        Thread.sleep(200);
        assertEquals(0, running(8000) + running(11025));
    }

    @Test
    public void midiBgmLoopsBackToItsLoopPointAndPausesResumesStopsAndReplays() throws Exception {
        SoundGame game = start(SoundGame::new);
        onFrame(() -> game.getBgmPlayer().play("midi", true));
        Sequencer sequencer = midiSequencer();
        // past the end it goes back to tick 24, never to the top
        long[] last = {0};
        // Waits for the tick position to fall, that is, for the first repeat.
        waitUntil(() -> last[0] > (last[0] = sequencer.getTickPosition()));
        int loops = 0;
        // 60 checks 20 ms apart cover 1.2 s, more than one 0.5 s repeat.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(20);
            assertTrue(24 <= last[0]);
            loops += (last[0] > (last[0] = sequencer.getTickPosition())) ? 1 : 0;
        }
        assertTrue(0 < loops);

        onFrame(() -> game.getBgmPlayer().pause());
        long tick = sequencer.getTickPosition();
        Thread.sleep(200);
        assertFalse(sequencer.isRunning());
        assertEquals(tick, sequencer.getTickPosition());
        onFrame(() -> game.getBgmPlayer().play());
        waitUntil(() -> sequencer.getTickPosition() != tick);
        // stop(false) rewinds to tick 0.
        onFrame(() -> game.getBgmPlayer().stop(false));
        Thread.sleep(100);
        assertFalse(sequencer.isRunning());
        assertEquals(0, sequencer.getTickPosition());
        // the message script's stop_bgm, then replay_bgm
        onFrame(() -> game.getBgmPlayer().play());
        waitUntil(sequencer::isRunning);
        onFrame(() -> game.getBgmPlayer().stop());
        // the game keeps it for the next play until it exits; this test ends here
        sequencer.close();
    }

    @Test
    public void mp3BgmSkipsItsLoopStartFramesOnEachRepeatAndPausesResumesStopsAndReplays() throws Exception {
        SoundGame game = start(SoundGame::new);
        // Cleared after start, so index 0 is the first device this test opens.
        sDevices.clear();
        onFrame(() -> game.getBgmPlayer().play("mp3", true));
        waitUntil(() -> 3 <= sDevices.size());
        // the first pass plays all 40 frames, each repeat the 10 after frame 30
        assertEquals(sDevices.get(0).mSamples / 40, sDevices.get(1).mSamples / 10);
        assertTrue(sDevices.get(0).mIsClosed && sDevices.get(1).mIsClosed);

        onFrame(() -> game.getBgmPlayer().pause());
        waitMp3(false);
        onFrame(() -> game.getBgmPlayer().play());
        waitMp3(true);
        // stopped while paused, it closes its line and ends its thread
        onFrame(() -> game.getBgmPlayer().pause());
        waitMp3(false);
        Map<String, ?> playing = field(field(game.getBgmPlayer(), BgmPlayer.class, "mp3Player_"), Mp3Player.class, "playingMap_");
        Thread decoder = field(playing.get("mp3"), Mp3PlayThread.class, "mThread");
        Throwable[] thrown = {null};
        // Any exception the stop causes in the decoder thread is caught here.
        decoder.setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
        onFrame(() -> game.getBgmPlayer().stop(false));
        int n = sDevices.size();
        decoder.join(2000);
        assertFalse(decoder.isAlive());
        assertEquals(null, thrown[0]);
        assertTrue(sDevices.get(n - 1).mIsClosed);
        Thread.sleep(300);
        // No new device opens once it has stopped.
        assertEquals(n, sDevices.size());
        // replayed as the mid is
        onFrame(() -> game.getBgmPlayer().play());
        waitMp3(true);
        // a pause after it has played out leaves nothing paused: play() starts it again
        onFrame(() -> game.getBgmPlayer().play("mp3", false, Player.PlayMode.STOP_PREVIOUS));
        waitUntil(() -> !((Mp3PlayThread) playing.get("mp3")).isPlaying());
        onFrame(() -> game.getBgmPlayer().pause());
        int played = sDevices.size();
        onFrame(() -> game.getBgmPlayer().play());
        waitUntil(() -> played < sDevices.size());
    }

    @Test
    public void switchesAndPauseGoverningThePlayersAreKeptAcrossARestart() throws Exception {
        SoundGame game = start(SoundGame::new, "isSoundEnabled=false", "isBgmEnabled=false");
        sDevices.clear();
        onFrame(() -> {
            game.playSound("se", true);
            game.getBgmPlayer().play("mp3", true);
        });
        key(KeyEvent.VK_P);
        waitUntil(() -> game.isPausing());
        pauseTaken();
        key(KeyEvent.VK_P);
        waitUntil(() -> !game.isPausing());
        Thread.sleep(200);
        // With both switched off, neither the looped wav nor the mp3 was started.
        assertEquals(0, running(8000) + sDevices.size());

        // F5 switches the BGM and F4 the sound; turning the BGM on starts the mp3 requested
        // before.
        key(KeyEvent.VK_F5);
        key(KeyEvent.VK_F4);
        waitUntil(() -> game.getSoundPlayer().isEnabled());
        waitMp3(true);
        onFrame(() -> game.playSound("se", true));
        waitUntil(() -> running(8000) == 1);
        key(KeyEvent.VK_F4);
        waitUntil(() -> running(8000) == 0);
        // Lets the switch-off take effect before switching on again.
        frames(1);
        key(KeyEvent.VK_F4);
        waitUntil(() -> game.getSoundPlayer().isEnabled());
        onFrame(() -> game.playSound("se", true));
        waitUntil(() -> running(8000) == 1);
        // pausing stops the sound effects for good and the BGM until the pause ends
        key(KeyEvent.VK_P);
        waitUntil(() -> running(8000) == 0);
        waitMp3(false);
        key(KeyEvent.VK_P);
        waitMp3(true);
        // The looped wav is not started again when the pause ends.
        assertEquals(0, running(8000));
        // with the BGM switched off, the end of a pause leaves it off
        key(KeyEvent.VK_F5);
        waitMp3(false);
        key(KeyEvent.VK_P);
        waitUntil(() -> game.isPausing());
        pauseTaken();
        key(KeyEvent.VK_P);
        waitUntil(() -> !game.isPausing());
        waitMp3(false);

        stopGame();
        List<String> saved = Files.readAllLines(SETTINGS);
        // Only the last state of each switch is saved, and the next start reads it.
        assertTrue(saved.contains("isSoundEnabled=true") && saved.contains("isBgmEnabled=false"));
        SoundGame next = start(SoundGame::new, saved.toArray(new String[0]));
        assertTrue(next.getSoundPlayer().isEnabled());
        assertFalse(next.getBgmPlayer().isEnabled());
    }
}

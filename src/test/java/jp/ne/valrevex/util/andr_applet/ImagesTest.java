/*
 * Tests the image helpers against a generated sprite sheet. A @BeforeClass step writes a 7x5 PNG
 * into the classpath root. One test then starts the example game: its myInit splits the sheet into
 * frames, filters one frame and scales it, and its paintGame draws the scaled frame and two
 * gradient fills, after which frames, caching, filter results and painted pixels are checked. A
 * second test drives the lower-level ImageLoader with explicit frame counts and a caller-given
 * output array. A third checks pixel-array images and colour equality without any game.
 */
package jp.ne.valrevex.util.andr_applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

import jp.ne.valrevex.example.ExampleGame;
import jp.ne.valrevex.util.image.ImageLoader;

/** The image helpers and gradients as a game uses them. */
public class ImagesTest extends GameTestBase {
    /** A 7x5 sheet on the classpath: a 1 px margin, then 3x2 frames of 2x2, frame i, j in colour(i, j). */
    private static final String SHEET = "jp/ne/valrevex/util/andr_applet/test_sheet.png";
    /**
     * Filled on the game thread in myInit and read by the test after start returns; rows come
     * first, so mFrames[1][2] is row 1, column 2.
     */
    private SKMImage[][] mFrames;
    /**
     * Sepia, yellow and rate filter results of frame [1][2], then that frame scaled by 3, in that
     * order; paintGame draws only index 3.
     */
    private SKMImage[] mFiltered;

    /**
     * Each frame gets its own colour: i lowers red by 60 and j raises green by 50, so colour(2, 1)
     * is 200-120, 100+50, 50 = (80, 150, 50).
     */
    private static Color colour(int i, int j) {
        return new Color(200 - 60 * i, 100 + 50 * j, 50);
    }

    @BeforeClass
    public static void writeSheet() throws Exception {
        BufferedImage sheet = new BufferedImage(7, 5, BufferedImage.TYPE_INT_ARGB);
        for (int x = 1; x < 7; x++) {
            for (int y = 1; y < 5; y++) {
                // The 1 px margin shifts frames by one, so pixel x=4, y=2 lands in frame ((4-1)/2,
                // (2-1)/2) = (1, 0); row 0 and column 0 stay transparent.
                sheet.setRGB(x, y, colour((x - 1) / 2, (y - 1) / 2).getRGB());
            }
        }
        // Written under the classpath root so the loaders find it by the same relative path that
        // the tests pass.
        File file = new File(new File(ImagesTest.class.getResource("/").toURI()), SHEET);
        ImageIO.write(sheet, "png", file);
    }

    private static int rgb(Image image, int x, int y) {
        // Redraws any Image into an ARGB buffer so that one pixel can be read whatever the image's
        // own type.
        BufferedImage b = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        b.getGraphics().drawImage(image, 0, 0, null);
        return b.getRGB(x, y);
    }

    @Test
    public void sheetSplitsIsCachedFilteredAndDrawnWithGradients() throws Exception {
        // An anonymous subclass puts the loading inside the game's init, after the platform layer
        // is up, and the drawing inside its paint pass.
        start(() -> new ExampleGame(null, "") {
            @Override
            protected void myInit() {
                super.myInit();
                // Start at (1, 1) past the margin with 2x2 frames; the counts come from the sheet,
                // giving 2 rows of 3.
                mFrames = SKMImageLoader.getInstance().loadImages(SHEET, 1, 1, 2, 2);
                SKMImage frame = mFrames[1][2];
                mFiltered = new SKMImage[] {SKMImageFuncs.getFilteredImage(frame, new SKMSepiaFilter()),
                        SKMImageFuncs.getFilteredImage(frame, new SKMYellowFilter()),
                        SKMImageFuncs.getFilteredImage(frame, new SKMRateFilter()), frame.getScaledImage(3)};
            }
            @Override
            protected void paintGame(SKMGraphics g) {
                g.drawImage(mFiltered[3], 0, 100);
                // Red at x=100 to blue at x=200 across a 100 px bar, so its left end is nearly red
                // and its right end nearly blue.
                g.setGradient(new SKMLinearGradient(100, 0, SKMColor.RED, 200, 0, SKMColor.BLUE));
                g.fillRect(100, 100, 100, 10);
                // Centre (300, 150), radius 40, white at the centre and green at the rim, so the
                // rect corner (251, 101), well past the radius, is pure green.
                g.setGradient(new SKMRadialGradient(300, 150, 40, new float[] {0, 1}, new SKMColor[] {SKMColor.WHITE, SKMColor.GREEN}));
                g.fillRect(250, 100, 100, 100);
            }
        });
        assertEquals(2, mFrames.length);
        for (int j = 0; j < 2; j++) {
            assertEquals(3, mFrames[j].length);
            for (int i = 0; i < 3; i++) {
                assertEquals(2, mFrames[j][i].getWidth());
                assertEquals(colour(i, j).getRGB(), rgb(mFrames[j][i].getImage(), 1, 1));
            }
        }
        // Two images made separately from one path share one Image object, so the loader caches by
        // path.
        assertSame(new SKMImage(SHEET).getImage(), new SKMImage(SHEET).getImage());
        // One 2x2 frame from (3, 1) covers pixels 3..4, 1..2, which is column 1 of row 0.
        assertEquals(colour(1, 0).getRGB(), rgb(SKMImageLoader.getInstance().loadImage(SHEET, 3, 1, 2, 2).getImage(), 0, 0));
        // frame 2, 1 is (80, 150, 50)
        assertEquals(new Color(156, 139, 108).getRGB(), rgb(mFiltered[0].getImage(), 0, 0));
        assertEquals(new Color(167, 202, 25).getRGB(), rgb(mFiltered[1].getImage(), 0, 0));
        assertEquals(new Color(48, 90, 30).getRGB(), rgb(mFiltered[2].getImage(), 0, 0));

        // The 2x2 frame scaled by 3 is drawn 6x6 at (0, 100), so (5, 105) lies inside it and keeps
        // the frame's colour.
        BufferedImage screen = screen();
        assertEquals(new Color(80, 150, 50).getRGB(), screen.getRGB(5, 105));
        Color left = new Color(screen.getRGB(101, 105));
        Color right = new Color(screen.getRGB(198, 105));
        // Bounds rather than exact values, because even the end pixels of a linear gradient are
        // interpolated.
        assertEquals(true, left.getRed() > 240 && left.getBlue() < 15 && right.getBlue() > 240 && right.getRed() < 15);
        assertEquals(Color.WHITE.getRGB(), screen.getRGB(300, 150));
        assertEquals(Color.GREEN.getRGB(), screen.getRGB(251, 101));
    }

    @Test
    public void sheetCountsComeFromTheImageLeftOfAndBelowTheStart() throws Exception {
        ImageLoader loader = ImageLoader.getInstance();
        // With -1 columns and 1 row from x=3, the 4 px left to the edge hold 2 frames, and
        // frames[0][1] starts at x=5, colour column 2.
        Image[][] frames = loader.loadImages(SHEET, 3, 1, 2, 2, -1, 1, null);
        assertEquals(1, frames.length);
        assertEquals(2, frames[0].length);
        assertEquals(colour(2, 0).getRGB(), rgb(frames[0][1], 0, 0));
        SKMImage[][] out = new SKMImage[3][3];
        // The loader fills and returns the given array. From y=3 only 2 px remain, so -1 rows
        // yields one row. out[1][0] stays null, and out[0][1] at (1, 1) is sheet pixel (4, 4),
        // colour (1, 1).
        assertSame(out, SKMImageLoader.getInstance().loadImages(SHEET, 1, 3, 2, 2, 2, -1, out));
        assertEquals(colour(1, 1).getRGB(), rgb(out[0][1].getImage(), 1, 1));
        assertEquals(null, out[1][0]);
    }


    @Test
    public void pixelImagesTakeTheirSizeAndEqualColoursAreOneKey() {
        assertEquals(2, new SKMImage(new int[6], 3, 2).getHeight());
        // Equal components must give equal hash codes and equals, so the set keeps one entry.
        assertEquals(1, new HashSet<SKMColor>(List.of(new SKMColor(1, 2, 3), new SKMColor(1, 2, 3))).size());
    }
}

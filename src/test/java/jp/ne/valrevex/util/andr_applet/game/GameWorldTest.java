/*
 * Exercises the game layer through ExampleGame subclasses whose myReset installs a map,
 * characters, a camera or effects, then checks positions and sampled screen pixels after frames
 * run. Factories build simple characters: a 20-pixel square mover, and a Shooter that logs damage
 * and flags its death. solid and has/near give solid-colour images and a colour-tolerant pixel
 * search, which GameButtonsTest also uses. Several tests call move, paint or attackEach directly
 * with no game loop, to pin down numeric rules for damage, braking, rounding, bullet patterns and
 * effect lifetimes.
 */
package jp.ne.valrevex.util.andr_applet.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

import jp.ne.valrevex.example.ExampleGame;
import jp.ne.valrevex.util.FlowString;
import jp.ne.valrevex.util.andr_applet.GameTestBase;
import jp.ne.valrevex.util.andr_applet.SKMArray;
import jp.ne.valrevex.util.andr_applet.SKMBrightString;
import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMFlowString;
import jp.ne.valrevex.util.andr_applet.SKMFont;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMImage;
import jp.ne.valrevex.util.andr_applet.game.effect.BulletHitEffect;
import jp.ne.valrevex.util.andr_applet.game.effect.FarBurstEffect;
import jp.ne.valrevex.util.andr_applet.game.effect.KirakiraEffect;
import jp.ne.valrevex.util.andr_applet.game.effect.TargetEffect;

/** The game layer as a game drives it in PHASE_GAME: map, characters, shooting, camera, effects, strings. */
public class GameWorldTest extends GameTestBase {

    /** A square character of the given size that moves at a set speed. */
    static GameCharacter mover(double x, double y, double sx, double sy, boolean notGoOut) {
        // An anonymous subclass whose initializer sets the protected size fields to a 20-pixel
        // square. notGoOut chooses between being held inside the screen and leaving it to die.
        return new GameCharacter(x, y, 0) {
            {
                mSizeW = mSizeH = mMaxW = mMaxH = 20;
                mIsNotGoOut = notGoOut;
                setSpeedXY(sx, sy);
            }
        };
    }

    /** A shooter: fires type shotType every freq frames in direction deg, bullets of the given attack. */
    static class Shooter extends ShotCharacter {
        /**
         * Direction in degrees that myMove shoots toward every frame.
         */
        int mDeg;
        /**
         * Copied into every bullet this shooter makes.
         */
        int mAttack;
        /**
         * Every damage amount received, in order, before the base class applies it.
         */
        List<Integer> mDamages = new ArrayList<Integer>();
        /**
         * Set by deadAction, which replaces the base death action.
         */
        boolean mIsBurst;

        Shooter(double x, double y, int type, int shotType, int freq, int deg, int attack, int energy) {
            super(x, y, type);
            mSizeW = mSizeH = mMaxW = mMaxH = 30;
            mShotType = shotType;
            // As bulletPatterns shows, the first argument caps the bullets alive at once and the
            // second spaces shots in frames.
            setShotInfo(16, freq);
            mDeg = deg;
            mAttack = attack;
            mEnergy = mMaxEnergy = energy;
            mDeadCount = 20;
            mBurstType = 6;
        }

        @Override
        protected void myMove() {
            shotByDegree(mDeg);
        }

        /**
         * Sets the pattern, then shoots from the shooter's own position, so tests can choose a
         * pattern without myMove.
         */
        boolean fire(int shotType, double rad) {
            mShotType = shotType;
            return shotByRadian(mX, mY, rad);
        }

        @Override
        protected GameCharacter getBulletByType(int x, int y, double rad, double speed, int type, GameCharacter shooter, int option) {
            Bullet b = new Bullet(x, y, rad, speed, type, mAttack, shooter);
            b.setMaxW(8);
            b.setMaxH(8);
            return b;
        }

        @Override
        protected boolean customShot(int x, int y, double rad) {
            return setBullet(x, y, rad) && setBullet(x, y, rad + Math.PI);
        }

        @Override
        public void damaged(int damage, GameCharacter gc) {
            mDamages.add(damage);
            super.damaged(damage, gc);
        }

        @Override
        protected void deadAction() {
            mIsBurst = true;
        }
    }

    static SKMImage solid(int w, int h, Color c) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return new SKMImage(image);
    }

    /**
     * Searches the 11x11 box centred on (x, y).
     */
    static boolean near(BufferedImage img, int x, int y, Color c) {
        return has(img, x - 5, y - 5, x + 5, y + 5, c);
    }

    /** Whether a pixel close to colour c lies in the rectangle. */
    static boolean has(BufferedImage img, int x0, int y0, int x1, int y1, Color c) {
        // Bounds are clamped to the image and the first match returns. A match needs a summed
        // channel difference below 100, with alpha ignored. For example, (240, 225, 215) against
        // (230, 220, 220) gives 10+5+5=20. A rectangle entirely off the image gives false.
        for (int x = Math.max(0, x0); x <= Math.min(x1, img.getWidth() - 1); x++) {
            for (int y = Math.max(0, y0); y <= Math.min(y1, img.getHeight() - 1); y++) {
                Color p = new Color(img.getRGB(x, y));
                if (Math.abs(p.getRed() - c.getRed()) + Math.abs(p.getGreen() - c.getGreen()) + Math.abs(p.getBlue() - c.getBlue()) < 100) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void blocksStopCharactersAndScreenEdgesClampOrKill() throws Exception {
        GameCharacter[] c = new GameCharacter[4];
        ExampleGame game = start(() -> new ExampleGame(null, "") {
            @Override
            protected void myReset() {
                super.myReset();
                SKMArray<Block> blocks = new SKMArray<Block>();
                blocks.add(new Block(300, 100, 40, 40));
                blocks.add(new Block(100, 400, 200, 20));
                // A map that has only the two blocks, set through an instance initializer.
                mMap = new GameMapBase() {
                    {
                        mBlocks = blocks;
                    }
                };
                c[0] = mover(200, 100, 4, 0, false); // walks into the block at 300
                c[1] = mover(100, 300, 0, 5, false); // falls onto the floor at 400
                c[2] = mover(600, 200, 6, 0, true); // held inside the right edge
                c[3] = mover(600, 150, 6, 0, false); // leaves the screen and dies
                for (GameCharacter gc : c) {
                    addEnemy(gc);
                }
            }
        });
        // Waits until the leaver is removed and both blocked movers have stopped, then runs three
        // more frames before reading positions.
        waitUntil(() -> !game.getEnemies().contains(c[3]) && c[0].getSpeedX() == 0 && c[1].getSpeedY() == 0);
        frames(3);
        // The numbers fit centre coordinates. The block centred at 300 with width 40 has its left
        // side at 280, and half the mover's width gives 270. Likewise 400-10-10 gives 380 on the
        // floor, and 640-10 gives 630 at the right edge.
        assertEquals(270, c[0].getX());
        assertEquals(380, c[1].getY());
        assertEquals(630, c[2].getX());
        assertTrue(c[3].isDead());
        // Four were added and only the one that left was removed.
        assertEquals(3, game.getEnemies().size());
    }

    @Test
    public void mineShotsKillAnEnemyAndEnemyBulletsHitTheMine() throws Exception {
        // The mine shoots right every 4 frames with attack 3; the enemy shoots back at 180 degrees
        // every 15 frames with attack 2. The enemy's 5 energy takes two of the mine's hits.
        Shooter mine = new Shooter(100, 100, GameCharacter.MASK_TYPE_MINE, ShotCharacter.SHOT_SINGLE, 4, 0, 3, 10);
        Shooter enemy = new Shooter(400, 100, 0, ShotCharacter.SHOT_SINGLE, 15, 180, 2, 5);
        ExampleGame game = start(() -> new ExampleGame(null, "") {
            @Override
            protected void myReset() {
                super.myReset();
                mMine = mine;
                addEnemy(enemy);
            }
        });
        waitUntil(() -> enemy.mIsBurst);
        // Captured one frame after the burst starts, while the enemy is still in the list, so the
        // burst is drawn at its position.
        frames(1);
        BufferedImage screen = screen();
        waitUntil(() -> !game.getEnemies().contains(enemy));
        assertEquals(3, (int) enemy.mDamages.get(0));
        assertTrue(mine.mDamages.contains(2));
        assertTrue(mine.getEnergy() < 10);
        assertTrue("burst drawn", near(screen, 400, 100, Color.WHITE));
    }

    @Test
    public void charactersAndImagesPaintWhereTheCameraSays() throws Exception {
        // Eight 16-pixel rows, one colour each; sheet4 is the top four rows. The characters below
        // load them through the relative world/ path.
        BufferedImage sheet = new BufferedImage(48, 128, BufferedImage.TYPE_INT_ARGB);
        Color[] rows = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.ORANGE, Color.PINK};
        for (int r = 0; r < 8; r++) {
            Graphics2D g = sheet.createGraphics();
            g.setColor(rows[r]);
            g.fillRect(0, r * 16, 48, 16);
            g.dispose();
        }
        File dir = new File("test-classes/world");
        dir.mkdirs();
        ImageIO.write(sheet, "png", new File(dir, "sheet8.png"));
        ImageIO.write(sheet.getSubimage(0, 0, 48, 64), "png", new File(dir, "sheet4.png"));
        // Read by the overridden getX every frame, so assigning it later moves the camera.
        double[] cameraX = {420};
        Man man = new Man(200, 200, 0);
        man.setBodyColor(SKMColor.RED);
        CChipCharacter chip4 = new CChipCharacter(300, 200, 0, 16, 16, 4, "world/sheet4.png");
        chip4.setSpeedXY(0.2, 0);
        CChipCharacter chip8 = new CChipCharacter(300, 300, 0, 16, 16, 4, "world/sheet8.png");
        chip8.setSpeedXY(0.2, -0.2);
        ImageObject near = new ImageObject(420, 340, false, solid(10, 10, Color.GREEN));
        // A far layer at factor 0.5; the fractional x checks that the exact position is kept.
        ImageObject far = new ImageObject(500.25, 420, false, solid(10, 10, Color.BLUE));
        far.setFar(true, 0.5);
        PaintImageObject label = new PaintImageObject(solid(10, 10, Color.MAGENTA), 50, 450);
        ExampleGame game = start(() -> new ExampleGame(null, "") {
            @Override
            protected void myReset() {
                super.myReset();
                setViewCamera(new ViewCamera(0, 0) {
                    @Override
                    public double getX() {
                        return cameraX[0];
                    }

                    @Override
                    public double getY() {
                        return 340;
                    }
                });
                addEnemy(man);
                addEnemy(chip4);
                addEnemy(chip8);
                addObject(near);
                addObject(far);
            }

            @Override
            protected void paintUi(SKMGraphics g) {
                label.paint(g);
            }
        });
        frames(3);
        // With the camera at x 420 drawn at the view centre 320, world x 200 maps to
        // 200-420+320=100, and getViewsX maps 100 back to 200.
        assertEquals(100, game.getScreenX(200));
        assertEquals(200, game.getViewsX(100, game.getViewCamera()));
        BufferedImage s = screen();
        assertTrue("man", near(s, game.getScreenX(man.getFaceX()), game.getScreenY(man.getFaceY()), Color.RED));
        // chip4 moves right and draws the second sheet row (green); chip8 moves up-right and draws
        // the fifth row (cyan).
        assertEquals(2, chip4.getDir());
        assertTrue("4-dir sheet, right row", near(s, game.getScreenX(chip4.getX()), game.getScreenY(chip4.getY()), Color.GREEN));
        assertEquals(3, chip8.getDir());
        assertTrue("8-dir sheet, up-right row", near(s, game.getScreenX(chip8.getX()), game.getScreenY(chip8.getY()), Color.CYAN));
        // The near object at the camera position (420, 340) lands at the centre (320, 240). The
        // far one lands at x 320+(500.25-420)*0.5, about 360, and y 240+80=320, scaled only in x.
        assertTrue("at the camera, in the view's centre", near(s, 320, 240, Color.GREEN));
        assertTrue(near(s, 360, 320, Color.BLUE));
        assertTrue(near(s, 50, 450, Color.MAGENTA));
        cameraX[0] = 520;
        frames(3);
        s = screen();
        // After the move to 520: near x is 420-520+320=220 and far x is 320+(500.25-520)*0.5,
        // about 310.
        assertTrue("near layer moves with the camera", near(s, 220, 240, Color.GREEN));
        assertTrue("far layer moves half as far", near(s, 310, 320, Color.BLUE));
        assertEquals("its off-screen test keeps the fraction", 500.25, far.getRealX(), 0);
    }

    @Test
    public void effectsOfBothFamiliesMovePaintAndDie() throws Exception {
        // Digit i gets red 20i+10, so a sampled colour identifies the digit: 1 is 30, 2 is 50, 3
        // is 70.
        SKMImage[] digits = new SKMImage[10];
        for (int i = 0; i < 10; i++) {
            digits[i] = solid(10, 10, new Color(20 * i + 10, 0, 0));
        }
        // The first three go to the world effect list and the last three to the UI effect list;
        // each list must later empty on its own.
        CircleEffect circle = new CircleEffect(100, 100, 2);
        circle.setSpeedXY(1, 0);
        FarBurstEffect burst = new FarBurstEffect(500, 100);
        KirakiraEffect star = new KirakiraEffect(100, 300, SKMColor.GREEN);
        BulletHitEffect hit = new BulletHitEffect(500, 300, 0, 5);
        Toast toast = new Toast("hi", 320, 400, solid(60, 20, Color.GRAY));
        DamageNumber number = new DamageNumber(320, 100, 123, digits, null);
        ExampleGame game = start(() -> new ExampleGame(null, "") {
            @Override
            protected void myReset() {
                super.myReset();
                addEffect(circle);
                addEffect(star);
                addEffect(hit);
                addUiEffect(burst);
                addUiEffect(toast);
                addUiEffect(number);
            }
        });
        frames(2);
        int circleX = circle.getX();
        BufferedImage s = screen();
        assertTrue(near(s, circleX, 100, Color.YELLOW));
        assertTrue(near(s, 100, 300, Color.GREEN));
        assertTrue(near(s, 500, 100, Color.WHITE));
        assertTrue(circle.getX() > 100);
        waitUntil(() -> game.mEffects.size() == 0);
        assertTrue(circle.isDead() && star.isDead() && hit.isDead());
        assertTrue(toast.getY() < 400 + 27);
        waitUntil(() -> game.mUiEffects.size() == 0);
        assertTrue(toast.isDead() && burst.isDead() && number.isDead());
        // DamageNumber draws its digits left to right, once they have all hopped
        DamageNumber still = new DamageNumber(50, 50, 123, digits, null);
        for (int i = 0; i < 37; i++) {
            still.move();
        }
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        still.paint(new SKMGraphics(null, img.createGraphics()));
        assertEquals(new Color(30, 0, 0).getRGB(), img.getRGB(42, 48));
        assertEquals(new Color(50, 0, 0).getRGB(), img.getRGB(50, 48));
        assertEquals(new Color(70, 0, 0).getRGB(), img.getRGB(58, 48));
        // a ring: the radial gradient leaves the middle clear
        jp.ne.valrevex.util.andr_applet.game.effect.CircleEffect ring = new jp.ne.valrevex.util.andr_applet.game.effect.CircleEffect(50, 50, 10);
        ring.setCenterPosition(0.5);
        for (int i = 0; i < 4; i++) {
            ring.move();
        }
        img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        ring.paint(new SKMGraphics(null, img.createGraphics()));
        // The centre keeps the image's black background, while yellow shows 18 pixels out.
        assertEquals(0, img.getRGB(50, 50) & 0xffffff);
        assertTrue(near(img, 68, 50, Color.YELLOW));
    }

    @Test
    public void flowStringsMovePaintAndClearOnPhaseChange() throws Exception {
        ExampleGame game = start(() -> new ExampleGame(null, ""));
        SKMFlowString fs = new SKMFlowString(new SKMFont(30), "FLOW", false, 20, 60, 2, 0, 20);
        fs.setRGB(255, 0, 0);
        fs.gradOK(false);
        assertTrue(game.addFlowString(fs));
        // All nine pieces are accepted and the next add fails, so with fs they fill the ten slots,
        // one piece per letter.
        SKMBrightString bright = new SKMBrightString(new SKMFont(20), "ABCDEFGHI", 20, 400, 0, SKMBrightString.LEFT);
        for (SKMFlowString piece : bright.getFlowStrings()) {
            assertTrue(game.addFlowString(piece));
        }
        assertFalse("only ten fit", game.addFlowString(new SKMFlowString()));
        assertEquals("an empty one measures nothing", 0, new SKMFlowString().getXLength(screen().getGraphics()));
        FlowString plain = new FlowString();
        assertEquals(0, plain.getXLength(screen().getGraphics()));
        // After 30 moves the colour still keeps the limit's alpha of 100.
        plain.setColorLim(new Color(255, 255, 255, 100));
        for (int i = 0; i < 30; i++) {
            plain.move();
        }
        assertEquals("a translucent limit is kept", 100, plain.getColor().getAlpha());
        // fs stops at x 60, where red is found around (65, 50).
        waitUntil(() -> fs.getX() == 60);
        assertTrue(near(screen(), 65, 50, Color.RED));
        // Changing phase clears the slots, so the same string can be added again.
        game.setNextPhase(GameView.PHASE_GAMEOVER);
        waitUntil(() -> game.mFlowStrings[0] == null);
        assertTrue(game.addFlowString(fs));
    }

    @Test
    public void collisionDamageAndDeathRules() throws Exception {
        start(() -> new ExampleGame(null, ""));
        // 20-wide squares whose centres are 19 apart overlap by one pixel. At 20 apart only the
        // edges touch, which is not a hit.
        GameCharacter a = mover(100, 100, 0, 0, false);
        GameCharacter b = mover(119, 100, 0, 0, false);
        a.setMaxEnergy(10);
        a.alive();
        b.setMaxEnergy(10);
        b.alive();
        a.setDamage(2);
        b.setDamage(3);
        assertTrue(a.isAttacked(b));
        assertFalse("edges touching do not hit", a.isAttacked(mover(120, 100, 0, 0, false)));
        // Each side takes the other's damage: a goes 10-3=7 and b goes 10-2=8. The repeat changes
        // nothing while both are in their damaged state.
        a.attackEach(b);
        assertEquals(7, a.getEnergy());
        assertEquals(8, b.getEnergy());
        a.attackEach(b);
        assertEquals("no second hit while damaging", 7, a.getEnergy());
        b.setAvoidDamageCount(true);
        // With b's avoid-damage-count set, a takes b's 3 again (down to 4), while b stays at 8.
        a.attackEach(b);
        assertEquals(4, a.getEnergy());
        assertEquals(8, b.getEnergy());
        GameCharacter item = new GameCharacter(100, 100, GameCharacter.MASK_TYPE_ITEM);
        item.attackEach(b);
        assertEquals("items touch only the mine", 8, b.getEnergy());
        b.setNoDamage(true);
        new GameCharacter(100, 100, GameCharacter.MASK_TYPE_MINE).attackEach(b);
        assertEquals(8, b.getEnergy());
        // A bullet's damage is its attack times the shooter's power rate, at least 1: 3*0.1 gives
        // 1 and 3*2 gives 6.
        a.setPowerRate(0.1);
        assertEquals("at least 1", 1, new Bullet(0, 0, 0, 1, 0, 3, a).getDamage());
        a.setPowerRate(2);
        assertEquals(6, new Bullet(0, 0, 0, 1, 0, 3, a).getDamage());

        Shooter dying = new Shooter(200, 200, 0, ShotCharacter.SHOT_SINGLE, 1, 0, 1, 1);
        dying.mDeadCount = 3;
        // Damage 5 against energy 1 leaves energy at 0, not negative.
        dying.damaged(5, a);
        assertEquals(0, dying.getEnergy());
        // The first move runs deadAction; after three more moves (dead count 3) the shooter is
        // dead. alive() revives it and kill() ends it at once.
        dying.move(null);
        assertTrue(dying.mIsBurst);
        dying.move(null);
        dying.move(null);
        assertFalse(dying.isDead());
        dying.move(null);
        assertTrue(dying.isDead());
        dying.alive();
        assertFalse(dying.isDead());
        dying.kill();
        assertTrue(dying.isDead());

        GameCharacter braked = mover(300, 300, 0, 0, false);
        // The numbers fit a brake of 0.5 per move before moving: 0.7, then 0.2, then 0, so x goes
        // 300.7 then 300.9 and then stays.
        braked.setAddSpeedX(1.2);
        braked.move(null);
        assertEquals(300.7, braked.getRealX(), 1e-9);
        braked.move(null);
        braked.move(null);
        assertEquals(0.0, braked.getAddSpeedX(), 0);
        assertEquals(300.9, braked.getRealX(), 1e-9);

        GameCharacter left = mover(0, 300, -2.7, 0, false);
        left.move(null);
        // -2.7 gives -3, not the -2 that truncation would give.
        assertEquals("rounds to the nearest", -3, left.getX());

        GameCharacter bouncer = mover(625, 300, 8, 0, true);
        bouncer.mIsOutReflect = true;
        // 625+8 would pass the limit of 630, so x is held at 630 and the speed is reversed.
        bouncer.move(null);
        assertEquals(630, bouncer.getX());
        assertEquals(-8.0, bouncer.getSpeedX(), 0);

        SKMImage[] flash = a.getDamagedImage(new SKMImage[] {solid(4, 4, Color.RED)});
        BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        img.getGraphics().drawImage(flash[0].getImage(), 0, 0, null);
        // The damaged copy of pure red reads (255, 127, 0) at the sampled pixel.
        assertEquals(new Color(255, 127, 0).getRGB(), img.getRGB(1, 1));
    }

    @Test
    public void bulletPatterns() throws Exception {
        start(() -> new ExampleGame(null, ""));
        Shooter s = new Shooter(100, 100, 0, ShotCharacter.SHOT_SINGLE, 1, 0, 1, 1);
        int[][] expected = {
            {0}, {0, 0}, {-30, 0, 30}, {-60, -30, 0, 30, 60},
            {-135, -90, -45, 0, 45, 90, 135, 180}, {-90, 0, 90, 180}, {0, 180}};
        int[] types = {ShotCharacter.SHOT_SINGLE, ShotCharacter.SHOT_TWIN, ShotCharacter.SHOT_THREE_WAY,
            ShotCharacter.SHOT_FIVE_WAY, ShotCharacter.SHOT_ROUND, ShotCharacter.SHOT_CROSS, 99};
        for (int t = 0; t < types.length; t++) {
            s.clearBullets();
            assertTrue(s.fire(types[t], 0));
            List<Integer> degrees = new ArrayList<Integer>();
            for (int i = 0; i < s.mBullets.size(); i++) {
                GameCharacter bullet = s.mBullets.get(i);
                // Each bullet's angle comes from its speed through atan2, rounded to whole
                // degrees, with -180 folded to 180 so sorted lists compare.
                int deg = (int) Math.round(Math.toDegrees(Math.atan2(bullet.getSpeedY(), bullet.getSpeedX())));
                degrees.add(deg == -180 ? 180 : deg);
            }
            degrees.sort(null);
            List<Integer> want = new ArrayList<Integer>();
            for (int d : expected[t]) {
                want.add(d);
            }
            assertEquals("type " + types[t], want, degrees);
        }
        s.clearBullets();
        s.fire(ShotCharacter.SHOT_TWIN, 0);
        // At 0 rad the twin bullets sit 16 pixels apart vertically.
        assertEquals("twin shots are side by side", 16, Math.abs(s.mBullets.get(0).getY() - s.mBullets.get(1).getY()));
        s.clearBullets();
        // With at most 3 alive, a round shot of 8 is refused, a three-way shot fills the cap, and
        // a further single is refused.
        s.setShotInfo(3, 1);
        assertFalse("over the limit", s.fire(ShotCharacter.SHOT_ROUND, 0));
        assertTrue(s.fire(ShotCharacter.SHOT_THREE_WAY, 0));
        assertFalse(s.fire(ShotCharacter.SHOT_SINGLE, 0));
        // With a spacing of 3, a shot is refused at count 1 and allowed at count 2.
        s.setShotInfo(5, 3);
        s.mCount = 1;
        assertFalse("not on the shot frame", s.fire(ShotCharacter.SHOT_SINGLE, 0));
        s.mCount = 2;
        assertTrue(s.fire(ShotCharacter.SHOT_SINGLE, 0));
    }

    @Test
    public void effectLifeRules() throws Exception {
        ExampleGame game = start(() -> new ExampleGame(null, ""));
        Effect plain = new Effect(0, 0);
        // A life of 3 outlasts two moves and ends on the third; the target effect's life of 2 ends
        // on the second.
        plain.setLifeCount(3);
        TargetEffect target = new TargetEffect(0, 0, 20);
        target.setLifeCount(2);
        GameCharacter gc = mover(50, 50, 0, 0, false);
        Effect follower = new Effect(60, 50);
        // Placed 10 to the right of the character, so when it moves to (80, 80) the follower's x
        // becomes 90. killed sits 10 below it, so its y becomes 90.
        follower.setPositionCharacter(gc);
        follower.setKillWhenPositionCharacterDied(true);
        KirakiraEffect killed = new KirakiraEffect(50, 60, SKMColor.RED);
        killed.setLifeCount(-1);
        killed.setPositionCharacter(gc);
        killed.setKillWhenPositionCharacterKilled(true);
        for (int i = 1; i <= 2; i++) {
            plain.move();
            target.move();
        }
        assertFalse(plain.isDead());
        assertTrue(target.isDead());
        plain.move();
        assertTrue(plain.isDead());
        gc.setXY(80, 80);
        follower.move();
        killed.move();
        assertEquals(90, follower.getX());
        assertEquals(90, killed.getY());
        // die ends only the effect set to end on death; the one tied to kill survives until kill.
        gc.die();
        follower.move();
        killed.move();
        assertTrue(follower.isDead());
        assertFalse(killed.isDead());
        gc.kill();
        killed.move();
        assertTrue(killed.isDead());

        Toast toast = new Toast("t", 100, 200, solid(10, 10, Color.GRAY));
        for (int i = 0; i < 17; i++) {
            toast.move();
        }
        // After 17 moves the toast sits at y 201. It dies on move 127, having moved back past 201.
        assertEquals("slid up to its place", 201, toast.getY());
        int moves = 17;
        while (!toast.isDead() && moves < 200) {
            toast.move();
            moves++;
        }
        assertTrue(toast.getY() > 201);
        assertEquals(127, moves);

        // The second effect of the same class is not added, but the CircleEffect is, leaving two.
        game.addEffectExclusive(new KirakiraEffect(0, 0, SKMColor.RED));
        game.addEffectExclusive(new KirakiraEffect(0, 0, SKMColor.RED));
        game.addEffectExclusive(new CircleEffect(0, 0, 1));
        assertEquals(2, game.mEffects.size());
    }
}

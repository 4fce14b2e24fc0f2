/*
 * A map with no behaviour of its own: its hooks for resources, stage setup, per-tick movement,
 * painting layers and cleanup are all empty. getBlocks returns mBlocks, which nothing here
 * assigns.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKMArray;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;

public class GameMapBase {
  protected SKMArray<Block> mBlocks;

  public void initResources() {
  }

  public void initStage(int stage) {
  }

  public SKMArray<Block> getBlocks() {
    return mBlocks;
  }

  public void move(int stage, int count) {
  }

  public void clearBackground(SKMGraphics g, int marginX, int marginY, int viewW, int viewH) {
  }

  public void paintBeforeCamera(SKMGraphics g, int count) {
  }

  public void paint(SKMGraphics g, int count) {
  }

  public void paintCover(SKMGraphics g, int count) {
  }
  
  public void cleanUp() {
  }

}

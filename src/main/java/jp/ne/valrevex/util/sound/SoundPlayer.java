/*
 * Routes sound requests by file type: load sends wav resources to a WavePlayer and au resources to
 * an AuPlayer. Later calls by name go to whichever player reports that name, and the wave player
 * is asked first. The list reader in Player calls this class's load for each entry, so list files
 * are routed the same way, with basePath_ in front of each path. preload(), stopAll, setPlayable
 * and finalize go to both players.
 */
package jp.ne.valrevex.util.sound;

import jp.ne.valrevex.util.andr_applet.SKMStringFuncs;

/*
 * 複数種のプレイヤをまとめて扱うクラス。
 */
public class SoundPlayer extends Player {
    
    /**
     * Created in the constructor and never reassigned here; each player owns the names that its
     * hasName reports.
     */
    private WavePlayer wavePlayer_;
    private AuPlayer auPlayer_;
    /**
     * Null until setBasePath is called; while it is null, lists load with an empty prefix.
     */
    private String basePath_;
    
    public SoundPlayer() {
        wavePlayer_ = new WavePlayer();
        auPlayer_ = new AuPlayer();
    }
    
    public void setBasePath(String path) {
        basePath_ = path;
    }
    
    public String getBasePath() {
        return basePath_;
    }
    
    @Override
    public boolean loadFromList(String listFilename) {
        // Prefixes the base path once: a name that already starts with it is passed through
        // unchanged, avoiding "base/base/list.txt". Either way the base is handed on so every
        // listed file is resolved under it.
        if (basePath_ != null && listFilename.indexOf(basePath_) != 0) {
            return loadFromList(basePath_ + listFilename, basePath_);
        }
        return loadFromList(listFilename, basePath_ != null ? basePath_ : "");
    }
    
    @Override
    public boolean load(String name, String resourceName) {
        // Only "wav" and "au" match; any other extension returns false and loads nothing.
        String extension = SKMStringFuncs.getExtensionLowerCase(resourceName);
        if (extension.equals("wav")) {
            return wavePlayer_.load(name, resourceName);
        }
        if (extension.equals("au")) {
            return auPlayer_.load(name, resourceName);
        }
        return false;
    }

    @Override
    public boolean load(String name, String resourceName, int loopStartPos) {
        // Routes exactly as the two-argument load does.
        return load(name, resourceName);
    }
    
    @Override
    public void preload() {
        wavePlayer_.preload();
        auPlayer_.preload();
    }
    
    @Override
    public void preload(String name) {
        // A name that both players hold is handled only by the wave player; an unknown name is
        // ignored. play and stop use the same order.
        if (wavePlayer_.hasName(name)) {
            wavePlayer_.preload(name);
        } else if (auPlayer_.hasName(name)) {
            auPlayer_.preload(name);
        }
    }
    
    @Override
    public boolean hasName(String name) {
        if (wavePlayer_.hasName(name)) {
            return true;
        }
        if (auPlayer_.hasName(name)) {
            return true;
        }
        return false;
    }
   
    @Override
    public boolean isPlayable() {
        // Reports only the wave player's flag; setPlayable always gives both players the same
        // value.
        return wavePlayer_.isPlayable();
    }
    
    @Override
    public void setPlayable(boolean f) {
        wavePlayer_.setPlayable(f);
        auPlayer_.setPlayable(f);
    }
    
    @Override
    public void play(String name, boolean isLoop, PlayMode playMode) {
        if (wavePlayer_.hasName(name)) {
            wavePlayer_.play(name, isLoop, playMode);
        } else if (auPlayer_.hasName(name)) {
            auPlayer_.play(name, isLoop, playMode);
        }
    }
   
    @Override
    public void stop(String name) {
        if (wavePlayer_.hasName(name)) {
            wavePlayer_.stop(name);
        } else if (auPlayer_.hasName(name)) {
            auPlayer_.stop(name);
        }
    }
    
    @Override
    public void stopAll() {
        wavePlayer_.stopAll();
        auPlayer_.stopAll();
    }
   
    @Override
    public void finalize() {
        wavePlayer_.finalize();
        auPlayer_.finalize();
    }
}

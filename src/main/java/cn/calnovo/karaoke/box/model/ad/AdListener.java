package cn.calnovo.karaoke.box.model.ad;

/**
 * Receives the outcome of an advert shown in the player.
 */
public interface AdListener {
}

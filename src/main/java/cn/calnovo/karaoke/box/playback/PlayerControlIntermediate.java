package cn.calnovo.karaoke.box.playback;

/**
 * Adds no members of its own to those inherited from ChannelSet.
 */
public class PlayerControlIntermediate extends ChannelSet {
}

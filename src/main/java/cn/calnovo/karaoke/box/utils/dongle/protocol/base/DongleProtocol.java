package cn.calnovo.karaoke.box.utils.dongle.protocol.base;

/**
 * How the settings of one dongle model are written over USB control transfers.
 */
public interface DongleProtocol {
}

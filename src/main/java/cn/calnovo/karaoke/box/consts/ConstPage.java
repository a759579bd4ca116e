package cn.calnovo.karaoke.box.consts;

import cn.calnovo.karaoke.box.fragment.AliMineMusicsFragment;
import cn.calnovo.karaoke.box.fragment.CampaignFragment;
import cn.calnovo.karaoke.box.fragment.FreeGetVipFragment;
import cn.calnovo.karaoke.box.fragment.MusicLocalFragment;
import cn.calnovo.karaoke.box.fragment.MusicSearchFragment;
import cn.calnovo.karaoke.box.fragment.PaymentFragment;
import cn.calnovo.karaoke.box.fragment.PlayerFragment;
import cn.calnovo.karaoke.box.fragment.RecommendFragment;
import cn.calnovo.karaoke.box.fragment.VideoFragment;

/**
 * Page codes used by launch data, voice commands, the server and tracking, and the page each one
 * opens. "0001" (play the first song) and "0004" (go back) are actions, not pages. The codes from
 * 0030 are this program's own choice (no server list names them): 0030 my songs, 0031 local songs,
 * 0032 song search, 0033 payment, 0034 free VIP, 0040 a video that launch data names.
 */
public enum ConstPage {
    PLAYER("0002", PlayerFragment.class),
    ABOUT_US("0011", CampaignFragment.class),
    RECOMMEND("0024", RecommendFragment.class),
    SINGER_CATEGORY("0017", RecommendFragment.class),
    CATEGORY("0019", RecommendFragment.class),
    RANK("0023", RecommendFragment.class),
    MINE_MUSICS("0030", AliMineMusicsFragment.class),
    LOCAL_MUSIC("0031", MusicLocalFragment.class),
    MUSIC_SEARCH("0032", MusicSearchFragment.class),
    PAYMENT("0033", PaymentFragment.class),
    FREE_GET_VIP("0034", FreeGetVipFragment.class),
    VIDEO("0040", VideoFragment.class);

    private final String code;
    private final Class<?> clazz;

    ConstPage(String code, Class<?> clazz) {
        this.code = code;
        this.clazz = clazz;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    /**
     * The page with this code, or null.
     */
    public static ConstPage convert(String pageCode) {
        for (ConstPage page : values()) {
            if (page.code.equals(pageCode)) {
                return page;
            }
        }
        return null;
    }

    /**
     * The first code that opens this class, or null when no code does.
     */
    public static String classToPageCode(Class<?> clazz) {
        for (ConstPage page : values()) {
            if (page.clazz == clazz) {
                return page.code;
            }
        }
        return null;
    }
}

// View binding for layout fragment_mine.xml, written the way the view-binding generator writes it.
package cn.calnovo.karaoke.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import cn.calnovo.karaoke.box.ott.R;

/**
 * Binding for fragment_mine: a FrameLayout root and twenty required child views found by ID. bind
 * checks them in field order, and the private constructor is reached only after every one has been
 * found.
 */
public final class FragmentMineBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  @NonNull public final HorizontalScrollView fragmentMineScrolllay;
  /**
   * This member and several below are typed only as View, so code that needs a subclass API must
   * cast them itself; bind checks only that they exist.
   */
  @NonNull public final View fragmentMineLoginlay;
  @NonNull public final LinearLayout fragmentKaraokmineQrloginlay;
  @NonNull public final ImageView fragmentKaraokmineQrcode;
  @NonNull public final LinearLayout fragmentKaraokmineUserlay;
  @NonNull public final ImageView fragmentKaraokemineUserphoto;
  @NonNull public final ImageView fctIcon;
  @NonNull public final TextView fragmentKaraokemineUsername;
  @NonNull public final TextView fragmentKaraokemineLoginbtn;
  @NonNull public final View fragmentMineViplay;
  @NonNull public final TextView fragmentKaraokemineUservipmeal;
  @NonNull public final TextView fragmentKaraokemineVipinfo;
  @NonNull public final TextView fragmentKaraokemineVippay;
  @NonNull public final View fragmentMineMessage;
  @NonNull public final View fragmentMinePrize;
  @NonNull public final View fragmentMineRecoder;
  @NonNull public final View fragmentMineCardlay;
  @NonNull public final View fragmentMinePurchase;
  @NonNull public final View fragmentMineFeedback;
  @NonNull public final View fragmentMineHelp;

  private FragmentMineBinding(@NonNull FrameLayout rootView,
      @NonNull HorizontalScrollView fragmentMineScrolllay, @NonNull View fragmentMineLoginlay,
      @NonNull LinearLayout fragmentKaraokmineQrloginlay,
      @NonNull ImageView fragmentKaraokmineQrcode, @NonNull LinearLayout fragmentKaraokmineUserlay,
      @NonNull ImageView fragmentKaraokemineUserphoto, @NonNull ImageView fctIcon,
      @NonNull TextView fragmentKaraokemineUsername, @NonNull TextView fragmentKaraokemineLoginbtn,
      @NonNull View fragmentMineViplay, @NonNull TextView fragmentKaraokemineUservipmeal,
      @NonNull TextView fragmentKaraokemineVipinfo, @NonNull TextView fragmentKaraokemineVippay,
      @NonNull View fragmentMineMessage, @NonNull View fragmentMinePrize,
      @NonNull View fragmentMineRecoder, @NonNull View fragmentMineCardlay,
      @NonNull View fragmentMinePurchase, @NonNull View fragmentMineFeedback,
      @NonNull View fragmentMineHelp) {
    // The constructor only stores its arguments. Being private, it is called solely from bind
    // after all lookups have succeeded.
    this.rootView = rootView;
    this.fragmentMineScrolllay = fragmentMineScrolllay;
    this.fragmentMineLoginlay = fragmentMineLoginlay;
    this.fragmentKaraokmineQrloginlay = fragmentKaraokmineQrloginlay;
    this.fragmentKaraokmineQrcode = fragmentKaraokmineQrcode;
    this.fragmentKaraokmineUserlay = fragmentKaraokmineUserlay;
    this.fragmentKaraokemineUserphoto = fragmentKaraokemineUserphoto;
    this.fctIcon = fctIcon;
    this.fragmentKaraokemineUsername = fragmentKaraokemineUsername;
    this.fragmentKaraokemineLoginbtn = fragmentKaraokemineLoginbtn;
    this.fragmentMineViplay = fragmentMineViplay;
    this.fragmentKaraokemineUservipmeal = fragmentKaraokemineUservipmeal;
    this.fragmentKaraokemineVipinfo = fragmentKaraokemineVipinfo;
    this.fragmentKaraokemineVippay = fragmentKaraokemineVippay;
    this.fragmentMineMessage = fragmentMineMessage;
    this.fragmentMinePrize = fragmentMinePrize;
    this.fragmentMineRecoder = fragmentMineRecoder;
    this.fragmentMineCardlay = fragmentMineCardlay;
    this.fragmentMinePurchase = fragmentMinePurchase;
    this.fragmentMineFeedback = fragmentMineFeedback;
    this.fragmentMineHelp = fragmentMineHelp;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are ignored by the inflater; use the
    // three-argument overload when they matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is never asked to attach, so root is always the layout's FrameLayout. Attaching
    // happens in the next step, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // id is assigned before every lookup and is read only after the labeled block is left by
    // break. The return inside the block is the only other way out.
    int id;
    missingId: {
      id = R.id.fragment_mine_scrolllay;
      HorizontalScrollView fragmentMineScrolllay = rootView.findViewById(id);
      if (fragmentMineScrolllay == null) break missingId;
      id = R.id.fragment_mine_loginlay;
      View fragmentMineLoginlay = rootView.findViewById(id);
      if (fragmentMineLoginlay == null) break missingId;
      id = R.id.fragment_karaokmine_qrloginlay;
      LinearLayout fragmentKaraokmineQrloginlay = rootView.findViewById(id);
      if (fragmentKaraokmineQrloginlay == null) break missingId;
      id = R.id.fragment_karaokmine_qrcode;
      ImageView fragmentKaraokmineQrcode = rootView.findViewById(id);
      if (fragmentKaraokmineQrcode == null) break missingId;
      id = R.id.fragment_karaokmine_userlay;
      LinearLayout fragmentKaraokmineUserlay = rootView.findViewById(id);
      if (fragmentKaraokmineUserlay == null) break missingId;
      id = R.id.fragment_karaokemine_userphoto;
      ImageView fragmentKaraokemineUserphoto = rootView.findViewById(id);
      if (fragmentKaraokemineUserphoto == null) break missingId;
      id = R.id.fct_icon;
      ImageView fctIcon = rootView.findViewById(id);
      if (fctIcon == null) break missingId;
      id = R.id.fragment_karaokemine_username;
      TextView fragmentKaraokemineUsername = rootView.findViewById(id);
      if (fragmentKaraokemineUsername == null) break missingId;
      id = R.id.fragment_karaokemine_loginbtn;
      TextView fragmentKaraokemineLoginbtn = rootView.findViewById(id);
      if (fragmentKaraokemineLoginbtn == null) break missingId;
      id = R.id.fragment_mine_viplay;
      // fragment_mine_viplay is checked only for presence, but the three TextViews after it must
      // each exist and be TextViews. Removing any of them from the layout makes bind throw even if
      // no caller uses it.
      View fragmentMineViplay = rootView.findViewById(id);
      if (fragmentMineViplay == null) break missingId;
      id = R.id.fragment_karaokemine_uservipmeal;
      TextView fragmentKaraokemineUservipmeal = rootView.findViewById(id);
      if (fragmentKaraokemineUservipmeal == null) break missingId;
      id = R.id.fragment_karaokemine_vipinfo;
      TextView fragmentKaraokemineVipinfo = rootView.findViewById(id);
      if (fragmentKaraokemineVipinfo == null) break missingId;
      id = R.id.fragment_karaokemine_vippay;
      TextView fragmentKaraokemineVippay = rootView.findViewById(id);
      if (fragmentKaraokemineVippay == null) break missingId;
      // The last seven lookups, message through help, all use plain View, so any widget class in
      // the layout satisfies them; only presence matters.
      id = R.id.fragment_mine_message;
      View fragmentMineMessage = rootView.findViewById(id);
      if (fragmentMineMessage == null) break missingId;
      id = R.id.fragment_mine_prize;
      View fragmentMinePrize = rootView.findViewById(id);
      if (fragmentMinePrize == null) break missingId;
      id = R.id.fragment_mine_recoder;
      View fragmentMineRecoder = rootView.findViewById(id);
      if (fragmentMineRecoder == null) break missingId;
      id = R.id.fragment_mine_cardlay;
      View fragmentMineCardlay = rootView.findViewById(id);
      if (fragmentMineCardlay == null) break missingId;
      id = R.id.fragment_mine_purchase;
      View fragmentMinePurchase = rootView.findViewById(id);
      if (fragmentMinePurchase == null) break missingId;
      id = R.id.fragment_mine_feedback;
      View fragmentMineFeedback = rootView.findViewById(id);
      if (fragmentMineFeedback == null) break missingId;
      id = R.id.fragment_mine_help;
      View fragmentMineHelp = rootView.findViewById(id);
      if (fragmentMineHelp == null) break missingId;
      // Argument order must match the constructor's parameter order exactly. Many parameters share
      // the type View, so a swapped pair would still compile and silently bind the wrong views.
      return new FragmentMineBinding((FrameLayout) rootView, fragmentMineScrolllay,
          fragmentMineLoginlay, fragmentKaraokmineQrloginlay, fragmentKaraokmineQrcode,
          fragmentKaraokmineUserlay, fragmentKaraokemineUserphoto, fctIcon,
          fragmentKaraokemineUsername, fragmentKaraokemineLoginbtn, fragmentMineViplay,
          fragmentKaraokemineUservipmeal, fragmentKaraokemineVipinfo, fragmentKaraokemineVippay,
          fragmentMineMessage, fragmentMinePrize, fragmentMineRecoder, fragmentMineCardlay,
          fragmentMinePurchase, fragmentMineFeedback, fragmentMineHelp);
    }
    // Example: a layout missing both fct_icon and fragment_mine_help reports only fct_icon, the
    // seventh lookup, because the block is left at the first null. The later gap shows up only
    // once that one is restored.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package cn.dalrolix.libui.banner;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Click on a BannerView picture; position is the index in the picture urls.
 */
public interface OnBannerPictureClickListener {

    void onPictureClick(Fragment fragment, int position, List<String> urls);
}

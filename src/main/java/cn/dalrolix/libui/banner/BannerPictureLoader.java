package cn.dalrolix.libui.banner;

import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * Loads the pictures of a BannerView page.
 */
public interface BannerPictureLoader {

    /**
     * Called for each banner page whose index has a url.
     */
    void showPicture(Fragment fragment, ImageView view, String url);

    void showButton(Fragment fragment, Button view, int index);
}

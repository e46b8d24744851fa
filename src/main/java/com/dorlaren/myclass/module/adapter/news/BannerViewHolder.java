/*
 * Shows one StandardNew as a horizontal row of banner slides. bind splits each field of the record
 * into parallel arrays and inflates one standard_banner_item per non-blank picture URL into
 * horizontalLayout. Each slide shows a title, a meta line built from read count, time and source,
 * and an image loaded through Glide with the rounded transform from NewsViewHolder. Tapping a
 * slide's image opens its url through WebViewUtils, with a share entry holding the title, link and
 * image.
 */
package com.dorlaren.myclass.module.adapter.news;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsSize;
import cn.dalrolix.libutils.translation.UtilsTrans;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.StandardNew;
import com.pelvarel.basic.browser.BrowserBean;
import com.pelvarel.basic.browser.WebViewUtils;
import com.pelvarel.basic.http.HttpHtml;
import com.pelvarel.basic.share.ShareBean;
import com.pelvarel.basic.share.WebTitleBean;
import com.pelvarel.basic.utils.RelativeDateFormat;

public class BannerViewHolder extends NewsViewHolder<StandardNew> {
    /**
     * Receives the inflated slides; it is emptied at the start of every bind.
     */
    LinearLayout horizontalLayout;
    View holderLayout;

    public BannerViewHolder(Context context, View itemView, int viewType) {
        super(context, itemView, viewType);
        horizontalLayout = itemView.findViewById(R.id.horizontal_lay);
        holderLayout = itemView.findViewById(R.id.holder_layout);
    }

    @Override
    public void bind(final StandardNew data, int position) {
        final int endPosition = viewType;
        // Holders are reused, so the previous item's slides must be removed first; without this a
        // recycled row would show old slides followed by the new ones.
        horizontalLayout.removeAllViews();
        // Each field holds one entry per banner slide, joined by "," or "#####"
        final String[] pictureUrls = data.pictureUrl.split(",");
        // Indexed by the pictureUrls position; entries missing from the end of urls, titles,
        // readNums or source are treated as blank.
        final String[] urls = data.url.split(",");
        final String[] titles = data.title.split("#####");
        String[] readNums = data.readNumStr.split(",");
        String[] source = data.source.split("#####");
        String[] publishTime = data.publishTime.split(",");
        String[] updateTime = data.updateTime.split(",");
        String[] createTime = data.createTime.split(",");
        // A blank picture entry makes no slide but still uses up its index, so the other arrays
        // stay aligned with pictureUrls; String.split also drops trailing empty entries, so
        // "a.jpg,," gives one picture.
        for (int i = 0; i < pictureUrls.length; i ++) {
            final String imageUrl = pictureUrls[i];
            final String url = urls.length > i ? urls[i] : "";
            final String title = titles.length > i ? titles[i] : "";
            if (UtilsString.isNotBlank(imageUrl)) {
                View item = View.inflate(context, R.layout.standard_banner_item, null);
                RelativeLayout root = item.findViewById(R.id.root);
                TextView textView = item.findViewById(R.id.title);
                textView.setText(title);
                TextView tip = item.findViewById(R.id.tip_all);
                ImageView image = item.findViewById(R.id.image);
                // url, title and imageUrl are final locals of this iteration, so each slide's
                // listener keeps its own values.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BrowserBean webViewBean = new BrowserBean();
                        webViewBean.url = url;

                        WebTitleBean webTitleBean = new WebTitleBean();

                        ShareBean shareBean = new ShareBean();
                        shareBean.shareTitle = title;
                        // The share link is the slide url with "&p=0" appended; with an empty url
                        // it is just "&p=0".
                        shareBean.shareUrl = webViewBean.url + "&p=0";
                        shareBean.shareImageUrl = imageUrl;

                        webTitleBean.titleShare = shareBean;

                        webViewBean.rightBean = webTitleBean;
                        WebViewUtils.startActivity(webViewBean);
                    }
                });

                // Parts are joined with " • " only between parts that are present; for example
                // readNums "120", a blank publish time, a set create time and source "S" give
                // "120阅读 • <relative create time> • S".
                StringBuffer sb = new StringBuffer();
                if (readNums.length > i && UtilsString.isNotBlank(readNums[i])) {
                    sb.append(readNums[i]
                    +"阅读");
                }
                if (publishTime.length > i &&UtilsString.isNotBlank(publishTime[i])) {
                    if (sb.length() > 0) sb.append(" • ");
                    sb.append(RelativeDateFormat.publish(publishTime[i]));
                } else if (createTime.length > i && UtilsString.isNotBlank(createTime[i])) {
                    if (sb.length() > 0) sb.append(" • ");
                    sb.append(RelativeDateFormat.publish(createTime[i]));
                } else if (updateTime.length > i && UtilsString.isNotBlank(updateTime[i])) {
                    if (sb.length() > 0) sb.append(" • ");
                    sb.append(RelativeDateFormat.publish(updateTime[i]));
                }
                // The literal text "null" counts as no source.
                if (source.length > i && UtilsString.isNotBlank(source[i]) && !source[i].equals("null")) {
                    if (sb.length() > 0) sb.append(" • ");
                    sb.append(source[i]+"");
                }
                tip.setText(sb.toString());

                // The cast requires root's parent in standard_banner_item to be a LinearLayout;
                // the params are edited in place and set back so the new width and margin take
                // effect.
                LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) root.getLayoutParams();
                // pictureUrls.length counts blank entries too: a single entry gets screen width
                // minus 30dp, and two or more entries give each slide screen width minus 50dp.
                if (pictureUrls.length == 1) {
                    rootParams.width = UtilsSize.getScreenWidth(context) - UtilsTrans.dip2px(context, 30);
                } else {
                    rootParams.width = UtilsSize.getScreenWidth(context) - UtilsTrans.dip2px(context, 50);
                }
                // Only index 0 gets the 15dp left margin, so if the first entry is blank no slide
                // gets it.
                if (i == 0) {
                    rootParams.leftMargin = UtilsTrans.dip2px(context, 15);
                }
                root.setLayoutParams(rootParams);
                Glide.with(context)
                        .load(HttpHtml.getImageUrl(imageUrl))
                        .apply(new RequestOptions().transform(roundTransform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R.drawable.bg_gray_gradual_round_4))
                        .into(image);
                horizontalLayout.addView(item);
            }
        }
    }
}

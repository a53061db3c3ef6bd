/*
 * Binds a TeachProductDetails to the header row of a RecyclerView. The constructor looks up the
 * child views once and wires a banner pager and a nested sub-product list; setData then fills them
 * on every bind. Album URLs feed the banner, prices switch between plain and discounted display,
 * and the product shows either its sub-products or its validity and duration fields. Tapping the
 * description toggles its height and reports the change to the owning adapter.
 */
package com.zalvino.student.ui.product;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.adapter.BaseHeaderAdapter;
import com.xw.common.util.ListUtils;
import com.xw.common.util.PicassoHelper;
import com.xw.common.util.TextViewUtils;
import com.xw.common.util.Units;
import com.xw.lib.custom.view.pager.BannerViewPager;
import com.xw.lib.custom.view.pager.ImagesBannerPagerAdapter;
import com.zalvino.student.R;
import com.zalvino.student.entity.ImageBean;
import com.zalvino.student.entity.TeachProductDetails;

import java.util.Locale;

/**
 * 课程的 Header
 */

public class LessonHeaderViewHolder extends BaseHeaderAdapter.BaseViewHolder<TeachProductDetails> {
    /**
     * Each banner page stretches its image with FIT_XY over an opaque white background and passes
     * student__load_img_def to PicassoHelper as the fallback image.
     */
    private ImagesBannerPagerAdapter.SimpleLoadImageStrategy loadImageStrategy =
        new ImagesBannerPagerAdapter.SimpleLoadImageStrategy() {
            @Override
            public void loadFromWebUrl(ImageView imageView, String url) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setBackgroundColor(0xFF_FFFFFF);
                PicassoHelper.loadIntoView(imageView.getContext(), url, imageView, R.mipmap.student__load_img_def);
            }
        };

    private TextView tvName;
    private TextView tvDescription;
    private TextView tvValidDay;
    private TextView tvPrice;
    private TextView tvOldPrice;
    private TextView tvExtraTip;
    private BannerViewPager bannerViewPager;
    private ImagesBannerPagerAdapter banaerImageAdapter;
    private TextView tvDuration;
    private ImageView ivNoImage;

    private RecyclerView rvSubData;
    private SubProductAdapter subProductAdapter;
    private ViewGroup layNormal;

    /**
     * The adapter that owns this row, kept so the description toggle can report a change at
     * getAdapterPosition().
     */
    private final RecyclerView.Adapter adapter;

    public LessonHeaderViewHolder(View view, RecyclerView.Adapter adapter) {
        super(view);
        this.adapter = adapter;

        tvName = view.findViewById(R.id.tvName);
        tvDescription = view.findViewById(R.id.tvDescription);
        tvValidDay = view.findViewById(R.id.tvValidDay);
        tvPrice = view.findViewById(R.id.tvPrice);
        tvOldPrice = view.findViewById(R.id.tvOldPrice);
        tvExtraTip = view.findViewById(R.id.tvExtraTip);
        tvDuration = view.findViewById(R.id.tvDuration);
        ivNoImage = view.findViewById(R.id.ivNoImage);

        bannerViewPager = view.findViewById(R.id.bannerViewPager);
        banaerImageAdapter = new ImagesBannerPagerAdapter(view.getContext(), loadImageStrategy);
        bannerViewPager.setBannerAdapter(banaerImageAdapter);

        rvSubData = view.findViewById(R.id.rvSubData);
        rvSubData.setLayoutManager(new LinearLayoutManager(view.getContext()));
        subProductAdapter = new SubProductAdapter();
        rvSubData.setAdapter(subProductAdapter);

        layNormal = view.findViewById(R.id.layNormal);
        tvDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A maxLines of 2 or fewer counts as collapsed, so the first tap expands without
                // limit and the next tap collapses back to exactly two lines.
                if (tvDescription.getMaxLines() <= 2) {
                    tvDescription.setMaxLines(Integer.MAX_VALUE);
                } else {
                    tvDescription.setMaxLines(2);
                }
                adapter.notifyItemChanged(getAdapterPosition());
            }
        });
    }

    @Override
    protected void setData(TeachProductDetails data) {
        // A null or empty album shows ivNoImage; otherwise each ImageBean is reduced to its url
        // string and that list becomes the banner's pages.
        if (data.album == null || data.album.size() == 0) {
            ivNoImage.setVisibility(View.VISIBLE);
        } else {
            ivNoImage.setVisibility(View.GONE);
            banaerImageAdapter.setImagePaths(ListUtils.convertList(data.album, new ListUtils.Converter<ImageBean, String>() {
                @Override
                public String convert(ImageBean src) {
                    return src.url;
                }
            }));
        }
        // A disPrice of zero or less means no discount, so both views show price. Otherwise, with
        // price 5000 and disPrice 3990, tvPrice shows the formatted 3990 and tvOldPrice shows the
        // formatted 5000 struck through.
        if (data.disPrice <= 0) {
            tvPrice.setText(Units.formatPriceFenToRmb(itemView.getContext(), (double) data.price));
            tvOldPrice.setText(Units.formatPriceFenToRmb(itemView.getContext(), (double) data.price));
        } else {
            tvPrice.setText(Units.formatPriceFenToRmb(itemView.getContext(), (double) data.disPrice));
            tvOldPrice.setText(TextViewUtils.getStrikethroughCharSequence(Units.formatPriceFenToRmb(itemView.getContext(), (double) data.price)));
        }
        TextViewUtils.setTextOrEmpty(tvName, data.name);
        TextViewUtils.setTextOrEmpty(tvDescription, data.description);
        String limitStr = getLimitStr(data);
        TextViewUtils.setTextOrInVisible(tvExtraTip, limitStr);

        // Composite products hide layNormal and list their sub-products. The adapter is cleared
        // first so a rebind never appends to the previous entries, and a null subProduct leaves
        // the list empty.
        if (data.isComposite()) {
            layNormal.setVisibility(View.GONE);
            rvSubData.setVisibility(View.VISIBLE);
            subProductAdapter.clear();
            if (data.subProduct != null) {
                subProductAdapter.addAll(data.subProduct);
            }
        } else {
            rvSubData.setVisibility(View.GONE);
            layNormal.setVisibility(View.VISIBLE);
            // Zero validity days shows the fixed 无限制 text and any other value becomes a day count,
            // e.g. 30 gives 30天. useLimitTime below follows the same rule with a minute suffix.
            if (data.validDate == 0) {
                tvValidDay.setText("无限制");
            } else {
                tvValidDay.setText(String.format(Locale.CHINA, "%d天", data.validDate));
            }
            if (data.useLimitTime == 0) {
                tvDuration.setText("无限制");
            } else {
                tvDuration.setText(String.format(Locale.CHINA, "%d分钟", data.useLimitTime));
            }
        }
    }

    /**
     * Returns 限购N次 for a non-zero buyLimitNumber, e.g. 3 gives 限购3次, and an empty string for zero;
     * setTextOrInVisible receives this value for tvExtraTip.
     */
    private String getLimitStr(TeachProductDetails data) {
        StringBuilder sb = new StringBuilder();
        if (data.buyLimitNumber != 0) {
            sb.append("限购").append(data.buyLimitNumber).append("次");
        }
        return sb.toString();
    }
}

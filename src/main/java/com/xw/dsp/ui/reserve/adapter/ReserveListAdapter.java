/*
 * Lists coaches available for reservation, each row showing photo, rating, name, teaching details,
 * place, subject and the earliest bookable date. Callers fill the list through addAll and clear,
 * and each bind attaches a click handler that passes the row's ReserveItem to whichever
 * OnItemClickListener is set at the moment of the click.
 */
package com.xw.dsp.ui.reserve.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.xw.common.util.DateTimeUtils;
import com.xw.common.util.PicassoHelper;
import com.xw.common.util.TextViewUtils;
import com.xw.dsp.ui.reserve.ReserveItem;
import com.zalvino.student.R;

import java.util.ArrayList;
import java.util.List;

public class ReserveListAdapter
    extends RecyclerView.Adapter<ReserveListAdapter.ReserveViewHolder> {
  private static final int RESOURCE = R.layout.list_item_reserve;
  /**
   * Backing list owned by the adapter; it is filled only through addAll and emptied through clear.
   */
  private List<ReserveItem> mDataList = new ArrayList<>();
  /**
   * May be null; clicks are ignored until a listener is set.
   */
  OnItemClickListener onItemClickListener;

  @Override public ReserveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ReserveViewHolder(LayoutInflater.from(parent.getContext())
        .inflate(RESOURCE, parent, false));
  }

  @Override public void onBindViewHolder(ReserveViewHolder holder, int position) {
    holder.setData(mDataList.get(position));
  }

  @Override public int getItemCount() {
    return mDataList.size();
  }

  /**
   * Appends without removing duplicates, so callers that reload should call clear first; a null
   * list throws from ArrayList.addAll.
   */
  public void addAll(List<ReserveItem> dataList) {
    mDataList.addAll(dataList);
    // Redraws every row, since appended positions are not reported individually.
    notifyDataSetChanged();
  }

  public void clear() {
    mDataList.clear();
    notifyDataSetChanged();
  }

  class ReserveViewHolder extends RecyclerView.ViewHolder {
    ImageView iv_head_photo;
    RatingBar rb_stars;
    TextView tv_name;
    TextView tv_teach_permitted;
    TextView tv_teach_year;
    TextView tv_location;
    TextView tv_orderdate;
    TextView tv_orderprice;
    TextView tv_place;
    TextView tv_subject;
    View ll_item;

    public ReserveViewHolder(View itemView) {
      super(itemView);
      iv_head_photo = (ImageView) itemView.findViewById(R.id.iv_head_photo);
      rb_stars = (RatingBar) itemView.findViewById(R.id.rb_stars);
      tv_name = (TextView) itemView.findViewById(R.id.tv_name);
      tv_teach_permitted = (TextView) itemView.findViewById(R.id.tv_teach_permitted);
      tv_teach_year = (TextView) itemView.findViewById(R.id.tv_teach_year);
      tv_location = (TextView) itemView.findViewById(R.id.tv_location);
      tv_orderdate = (TextView) itemView.findViewById(R.id.tv_orderdate);
      tv_orderprice = (TextView) itemView.findViewById(R.id.tv_orderprice);
      tv_place = (TextView) itemView.findViewById(R.id.tv_place);
      tv_subject = (TextView) itemView.findViewById(R.id.tv_subject);
      ll_item = itemView.findViewById(R.id.ll_item);
    }

    /**
     * Binds one coach to the row and attaches a click handler for it.
     */
    public void setData(final ReserveItem reserveItem) {
      // The avatar is loaded only when a photo URL is present, with R.mipmap.user_def as the
      // default image.
      if (!TextUtils.isEmpty(reserveItem.photoUrl)) {
        PicassoHelper.loadUserAvatar(iv_head_photo.getContext(), reserveItem.photoUrl,
            iv_head_photo, R.mipmap.user_def);
      } else {
        iv_head_photo.setImageResource(R.mipmap.user_def);
      }
      rb_stars.setRating(reserveItem.overall);
      if (reserveItem.subjectPart != null) {
        TextViewUtils.setTextOrEmpty(tv_subject, reserveItem.subjectPart.getText2());
      } else {
        tv_subject.setText("");
      }
      TextViewUtils.setTextOrEmpty(tv_place, reserveItem.placeName);
      TextViewUtils.setTextOrEmpty(tv_name, reserveItem.name);
      TextViewUtils.setTextOrEmpty(tv_teach_permitted, reserveItem.teachPermitted);
      // Years of teaching are followed by the unit text, for example 5 shows as "5年教龄".
      TextViewUtils.setTextOrEmpty(tv_teach_year, reserveItem.teachyear + "年教龄");
      TextViewUtils.setTextOrEmpty(tv_location, reserveItem.orgshortName);
      TextViewUtils.setTextOrEmpty(tv_orderdate, "最近可预约时间："
          + DateTimeUtils.formatYearMonthDay(reserveItem.orderDate));
      // A new listener is made on each bind so it holds the item now bound, not one from an
      // earlier use of this recycled holder.
      ll_item.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Read at click time, so a listener set after binding still receives clicks.
          if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, reserveItem);
          }
        }
      });
    }
  }

  public interface OnItemClickListener {
    void onItemClick(View view, ReserveItem reserveItem);
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }
}

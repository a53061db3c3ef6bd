/*
 * Binds teaching products to list rows, showing the price, any discount, the validity period or
 * composite type, the purchase limit and the image. Tapping a row opens the detail screen for a
 * theory or training product. Tapping the buy button either shows a toast for training products,
 * or creates an order for the logged-in student and opens the payment screen with the returned
 * order id. The adapter owns its list: addAll and clear change it and refresh the whole list.
 * OnDataChanged passes a change on to the listener set by the hosting fragment.
 */
package com.zalvino.student.ui.study.product;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.util.PicassoHelper;
import com.xw.common.util.TextViewUtils;
import com.xw.common.util.Texts;
import com.xw.common.util.Units;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.Student;
import com.zalvino.student.entity.TeachProductDetails;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.ui.product.ProductPayActivity;
import com.zalvino.student.ui.product.TeachProductDetailsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TeachProductListAdapter extends RecyclerView.Adapter<TeachProductListAdapter.ViewHolder> {
  private static final int ITEM_RESOURCE = R.layout.student__item_teach_product;
  private Context mContext;
  private List<TeachProductDetails> mDataList = new ArrayList<>();
  /**
   * Optional; while it is null, OnDataChanged does nothing.
   */
  private OnDataChangedListener mOnDataChangedListener = null;

  public TeachProductListAdapter(Context context) {
    mContext = context;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(ITEM_RESOURCE, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    holder.bind(mDataList.get(position));
  }

  @Override
  public int getItemCount() {
    return mDataList.size();
  }

  /**
   * The given list must not be null, since it is passed straight to ArrayList.addAll.
   */
  public void addAll(List<TeachProductDetails> dataList) {
    mDataList.addAll(dataList);
    notifyDataSetChanged();
  }

  public void clear() {
    mDataList.clear();
    notifyDataSetChanged();
  }

  void OnDataChanged() {
    if (mOnDataChangedListener != null) {
      mOnDataChangedListener.OnDataChanged();
    }
  }

  public void setOnDataChangedListener(OnDataChangedListener listener) {
    mOnDataChangedListener = listener;
  }

  public interface OnDataChangedListener {
    void OnDataChanged();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    private ImageView ivPhoto;
    private TextView tvName;
    private TextView tvDescription;
    private TextView tvValidDay;
    private TextView tvValidDayTip;
    private TextView tvPrice;
    private TextView tvOldPrice;
    private TextView tvExtraTip;
    private TextView tvBuy;

    public ViewHolder(View itemView) {
      super(itemView);
      ivPhoto = (ImageView) itemView.findViewById(R.id.ivPhoto);
      tvName = (TextView) itemView.findViewById(R.id.tvName);
      tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
      tvValidDay = (TextView) itemView.findViewById(R.id.tvValidDay);
      tvValidDayTip = (TextView) itemView.findViewById(R.id.tvValidDayTip);
      tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
      tvOldPrice = (TextView) itemView.findViewById(R.id.tvOldPrice);
      tvExtraTip = (TextView) itemView.findViewById(R.id.tvExtraTip);
      tvBuy = (TextView) itemView.findViewById(R.id.tvBuy);
    }

    public void bind(final TeachProductDetails data) {
      if (data != null) {
        // A disPrice of zero or less means no discount. For example, price 5000 with disPrice 0
        // shows 5000 formatted and hides the old price, while disPrice 3000 shows 3000 as the
        // price and 5000 struck through.
        if (data.disPrice <= 0) {
          tvPrice.setText(Units.formatPriceFenToRmb(itemView.getContext(), (double) data.price));
          tvOldPrice.setVisibility(View.GONE);
        } else {
          tvPrice.setText(Units.formatPriceFenToRmb(itemView.getContext(), (double) data.disPrice));
          tvOldPrice.setText(TextViewUtils.getStrikethroughCharSequence(
              Units.formatPriceFenToRmb(itemView.getContext(), (double) data.price)));
          tvOldPrice.setVisibility(View.VISIBLE);
        }
        TextViewUtils.setTextOrEmpty(tvName, data.name);
        // The description is shortened by Texts.ellipsizedAfterLen with a length of 10 before it
        // is shown.
        TextViewUtils.setTextOrEmpty(tvDescription, Texts.ellipsizedAfterLen(data.description, 10));
        // Composite products show their product type in place of a validity period, reusing the
        // same two text views.
        if (data.isComposite()) {
          //组合产品
          tvValidDayTip.setText("产品类型");
          tvValidDay.setText(TeachProductDetails.ProductKind.COMPOSITE.typeName);
        } else {
          tvValidDayTip.setText("有效期限");
          // A validDate of 0 gets the special no-limit text; otherwise the number is formatted
          // with a suffix, so 30 becomes "30天".
          if (data.validDate == 0) {
            tvValidDay.setText("无限制");
          } else {
            tvValidDay.setText(String.format(Locale.CHINA, "%d天", data.validDate));
          }
        }
        String limitStr = getLimitStr(data);
        // The limit string is empty when buyLimitNumber is 0, and is passed straight to
        // setTextOrInVisible.
        TextViewUtils.setTextOrInVisible(tvExtraTip, limitStr);
        PicassoHelper.loadIntoView(itemView.getContext(), data.image, ivPhoto, R.mipmap.student__load_img_def);
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (data.productType == TeachProductDetails.TeachProductType.THEORY_PRODUCT) {
              // The row click uses the adapter's context, while the buy click below uses the
              // clicked view's context.
              mContext.startActivity(TeachProductDetailsActivity.actionTheoryProduct(mContext, data.id));
            } else {
              mContext.startActivity(TeachProductDetailsActivity.actionTrainProduct(mContext, data.id));
            }
          }
        });
        // The bound item is stored as the button's tag, and the listener reads it back from the
        // view, so a recycled row always buys the item it currently shows.
        tvBuy.setTag(data);
        tvBuy.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof TeachProductDetails) {
              onClickBuy(v.getContext(), (TeachProductDetails) tag);
            }
          }
        });
      }
    }

    private void onClickBuy(Context context, TeachProductDetails data) {
      // Training products can't be bought here and only show a toast; every other type goes on to
      // order creation.
      if (data.productType == TeachProductDetails.TeachProductType.TRAIN_PRODUCT) {
        //培训产品
        AppToast.makeText(context, "请到教练端进行购买");
      } else {
        //理论课程
        requestCreateOrder(context, data.id);
      }
    }

    private void requestCreateOrder(final Context context, String id) {
      // A student must be stored in StudentInfoPrefs; without one, a toast is shown and no request
      // is made.
      Student student = StudentInfoPrefs.getInstance(context).getStudent();
      if (student == null) {
        AppToast.makeText(context, "学员未登录");
        return;
      }

      // The ProgressSubscriber is built with the context; on success the returned order id opens
      // ProductPayActivity, and on failure the error message is shown in a toast.
      AppModel.model().requestCreateTeachOrder(id, null, student.id, new ProgressSubscriber<String>(context) {
        @Override
        protected void onError(ApiException ex) {
          AppToast.makeText(context, ex.message + "");
        }

        @Override
        public void onNext(String orderId) {
          //需要进行支付
          context.startActivity(ProductPayActivity.newIntent(context, orderId));
        }
      });

    }

    private String getLimitStr(TeachProductDetails data) {
      StringBuilder sb = new StringBuilder();
      // A buyLimitNumber of 0 means no limit and leaves the string empty; for example, 2 gives
      // "限购2次".
      if (data.buyLimitNumber != 0) {
        sb.append("限购").append(data.buyLimitNumber).append("次");
      }

      return sb.toString();
    }
  }
}

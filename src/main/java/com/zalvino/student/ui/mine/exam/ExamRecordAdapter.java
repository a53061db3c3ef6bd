/*
 * Lays out exam records as one flat list of four groups, in the order subject one to four, each
 * group preceded by a heading slot. The four record lists are the only state; getItemViewType,
 * onBindViewHolder, getItemCount and getSubjectPosition all derive positions from their sizes with
 * the same arithmetic, so they have to change together. A group's heading slot is always counted,
 * but for an empty group it becomes a blank view instead of a heading. addAll sorts incoming
 * records into the groups by their part, and the holders turn each record into date, round, place,
 * type and a colored status text.
 */
package com.zalvino.student.ui.mine.exam;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.ui.mine.exam.entity.ExamRecord;
import com.zalvino.ui.student.details.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExamRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static int ITEM_TYPE_TITLE = 0;
    private final static int ITEM_TYPE_DATA = 1;
    /**
     * Used for the heading slot of an empty group, so the four slots always exist and the position
     * arithmetic stays fixed.
     */
    private final static int ITEM_TYPE_NOTHING = 2;

    /**
     * Formats the exam day only, in the device's default locale; the inner holders share this one
     * instance.
     */
    private SimpleDateFormat FormatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * One list per subject; the list order here is the display order of the groups.
     */
    private List<ExamRecord> mSubject1ExamRecord = new ArrayList<>();
    private List<ExamRecord> mSubject2ExamRecord = new ArrayList<>();
    private List<ExamRecord> mSubject3ExamRecord = new ArrayList<>();
    private List<ExamRecord> mSubject4ExamRecord = new ArrayList<>();

    @Override
    public int getItemViewType(int position) {
        // Heading slots sit at 0, s1+1, s1+s2+2 and s1+s2+s3+3, where sN is the size of group N;
        // e.g. sizes 2, 0, 1, 3 give slots 0, 3, 4 and 6, with slot 3 blank because group two is
        // empty.
        int type = ITEM_TYPE_NOTHING;
        if (position == 0) {
            if (!mSubject1ExamRecord.isEmpty()) {
                type = ITEM_TYPE_TITLE;
            }
        } else if (position == mSubject1ExamRecord.size() + 1) {
            if (!mSubject2ExamRecord.isEmpty()) {
                type = ITEM_TYPE_TITLE;
            }
        } else if (position == mSubject1ExamRecord.size() + mSubject2ExamRecord.size() + 2) {
            if (!mSubject3ExamRecord.isEmpty()) {
                type = ITEM_TYPE_TITLE;
            }
        } else if (position == mSubject1ExamRecord.size() + mSubject2ExamRecord.size() + mSubject3ExamRecord.size() + 3) {
            if (!mSubject4ExamRecord.isEmpty()) {
                type = ITEM_TYPE_TITLE;
            }
        } else {
            // Any position that is not one of the four slots is a record row.
            type = ITEM_TYPE_DATA;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ITEM_TYPE_TITLE:
                holder = new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.student__item_exam_record_title, parent, false));
                break;
            case ITEM_TYPE_DATA:
                holder = new ExamRecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.student__item_exam_record, parent, false));
                break;
            default:
                // A blank View with no content fills the slot of an empty group, and
                // onBindViewHolder leaves it untouched.
                holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type the holder was created for is used, so the instanceof checks only guard the
        // casts.
        switch (holder.getItemViewType()) {
            case ITEM_TYPE_TITLE:
                if (holder instanceof TitleViewHolder) {
                    TitleViewHolder title = (TitleViewHolder) holder;
                    // 数据源都为空时，不应该执行到此行
                    if (position == 0) {
                        title.setData("科目一");
                    } else if (position == mSubject1ExamRecord.size() + 1) {
                        title.setData("科目二");
                    } else if (position == mSubject1ExamRecord.size() + mSubject2ExamRecord.size() + 2) {
                        title.setData("科目三");
                    } else if (position == mSubject1ExamRecord.size() + mSubject2ExamRecord.size() + mSubject3ExamRecord.size() + 3) {
                        title.setData("科目四");
                    }
                }
                break;
            case ITEM_TYPE_DATA:
                if (holder instanceof ExamRecordViewHolder) {
                    // Groups are tested from the last one backwards so the first threshold met
                    // picks the group; with sizes 2, 0, 1, 3, position 7 reaches 2+0+1+4 and reads
                    // the first record of group four, and position 5 reaches 2+0+3 and reads the
                    // first record of group three.
                    if (position >= mSubject1ExamRecord.size() + mSubject2ExamRecord.size() + mSubject3ExamRecord.size() + 4) {
                        ExamRecord data = mSubject4ExamRecord.get(position - (mSubject1ExamRecord.size() + mSubject2ExamRecord.size() + mSubject3ExamRecord.size() + 4));
                        ((ExamRecordViewHolder) holder).setData(data);
                    } else if (position >= mSubject1ExamRecord.size() + mSubject2ExamRecord.size() + 3) {
                        ExamRecord data = mSubject3ExamRecord.get(position - (mSubject1ExamRecord.size() + mSubject2ExamRecord.size() + 3));
                        ((ExamRecordViewHolder) holder).setData(data);
                    } else if (position >= mSubject1ExamRecord.size() + 2) {
                        ExamRecord data = mSubject2ExamRecord.get(position - (mSubject1ExamRecord.size() + 2));
                        ((ExamRecordViewHolder) holder).setData(data);
                    } else {
                        ExamRecord data = mSubject1ExamRecord.get(position - 1);
                        ((ExamRecordViewHolder) holder).setData(data);
                    }
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The 4 is the heading slots, counted even when every group is empty, which the activity
        // relies on when it tests for no data.
        return 4 + mSubject1ExamRecord.size() + mSubject2ExamRecord.size()+
                mSubject3ExamRecord.size() + mSubject4ExamRecord.size();
    }

    /**
     * Replaces one group's records with the given list and redraws everything, since every later
     * position moves.
     */
    public void setSubject1ExamRecord(List<ExamRecord> dataList) {
        mSubject1ExamRecord.clear();
        mSubject1ExamRecord.addAll(dataList);
        notifyDataSetChanged();
    }

    public void setSubject2ExamRecord(List<ExamRecord> dataList) {
        mSubject2ExamRecord.clear();
        mSubject2ExamRecord.addAll(dataList);
        notifyDataSetChanged();
    }

    public void setSubject3ExamRecord(List<ExamRecord> dataList) {
        mSubject3ExamRecord.clear();
        mSubject3ExamRecord.addAll(dataList);
        notifyDataSetChanged();
    }

    public void setSubject4ExamRecord(List<ExamRecord> dataList) {
        mSubject4ExamRecord.clear();
        mSubject4ExamRecord.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Leaves only the four heading slots, which all render blank until records are added.
     */
    public void clearAll() {
        mSubject1ExamRecord.clear();
        mSubject2ExamRecord.clear();
        mSubject3ExamRecord.clear();
        mSubject4ExamRecord.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, so each loaded page adds to the groups it touches; a record on a
     * later page can land in an earlier group and shift every group after it, which is why the
     * whole list is redrawn.
     */
    public void addAll(List<ExamRecord> dataList) {
        for (ExamRecord examRecord : dataList) {
            // Records with no part are dropped, and a part outside the four cases matches no
            // branch and is dropped as well.
            if (examRecord.part == null) { continue; }
            switch (examRecord.part) {
                case SUBJECT_1:
                    mSubject1ExamRecord.add(examRecord);
                    break;
                case SUBJECT_2:
                    mSubject2ExamRecord.add(examRecord);
                    break;
                case SUBJECT_3:
                    mSubject3ExamRecord.add(examRecord);
                    break;
                case SUBJECT_4:
                    mSubject4ExamRecord.add(examRecord);
                    break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the heading slot position of the given subject, using the same offsets as
     * getItemViewType.
     */
    public int getSubjectPosition(Subject phase) {
        int index = 0;
        // Switching on a null enum throws a NullPointerException, so callers must pass a subject.
        switch (phase) {
            case SUBJECT_1:
                index = 0;
                break;
            case SUBJECT_2:
                index = mSubject1ExamRecord.size() + 1;
                break;
            case SUBJECT_3:
                index = mSubject1ExamRecord.size() + mSubject2ExamRecord.size() + 2;
                break;
            case SUBJECT_4:
                index = mSubject1ExamRecord.size() + mSubject2ExamRecord.size() + mSubject3ExamRecord.size() + 3;
                break;
        }
        return index;
    }

    /**
     * Holder for a heading slot; the title text is chosen in onBindViewHolder from the slot
     * position.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }

        protected void setData(String title) {
            ViewUtils.setTextOrEmpty(tv_title, title);
        }
    }

    /**
     * Holder for one record row; as an inner class it uses the adapter's shared date format.
     */
    class ExamRecordViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_exam_time, tv_exam_round, tv_exam_place, tv_exam_type, tv_status;

        public ExamRecordViewHolder(View itemView) {
            super(itemView);
            tv_exam_time = (TextView) itemView.findViewById(R.id.tv_exam_time);
            tv_exam_round = (TextView) itemView.findViewById(R.id.tv_exam_round);
            tv_exam_place = (TextView) itemView.findViewById(R.id.tv_exam_place);
            tv_exam_type = (TextView) itemView.findViewById(R.id.tv_exam_type);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
        }

        protected void setData(ExamRecord examRecord) {
            // 考试时间
            tv_exam_time.setText(FormatDate.format(new Date(examRecord.examTime)));
            // 考试趟次
            ViewUtils.setTextOrEmpty(tv_exam_round, examRecord.examRound);
            // 考试地点
            ViewUtils.setTextOrEmpty(tv_exam_place, examRecord.examPlace);
            // 考试类型
            tv_exam_type.setText("");
            // The type text is cleared first so a recycled row does not keep the previous record's
            // type when this one has none.
            if (examRecord.examType != null) {
                ViewUtils.setTextOrEmpty(tv_exam_type, examRecord.examType.desc);
            }

            // Cleared first so a recycled row shows no status when status or type is null or
            // matches no case below; the old color may remain, but there is no text to show it.
            tv_status.setText("");
            if (examRecord.status != null && examRecord.type != null) {

                switch (examRecord.status) {
                    case PASS:
                        // A pass is always green, and the text then depends on whether the record
                        // is an appointment or an exam.
                        tv_status.setTextColor(itemView.getResources().getColor(R.color.green));

                        // 考试成绩
                        switch (examRecord.type) {
                            case APPM:
                                tv_status.setText("约考成功");
                                break;
                            case EXAM:
                                // isMakeup equal to 1 selects the makeup wording, and any other
                                // value selects the regular wording.
                                if (examRecord.isMakeup == 1) {
                                    tv_status.setText("补考合格");
                                } else {
                                    tv_status.setText("考试合格");
                                }
                                break;
                        }
                        break;
                    case FAILED:
                        // 考试成绩
                        switch (examRecord.type) {
                            case APPM:
                                tv_status.setTextColor(itemView.getResources().getColor(R.color.status_orange));
                                tv_status.setText("约考失败");
                                break;
                            case EXAM:
                                tv_status.setTextColor(itemView.getResources().getColor(R.color.status_red));
                                if (examRecord.isMakeup == 1) {
                                    tv_status.setText("补考不合格");
                                } else {
                                    tv_status.setText("考试不合格");
                                }
                                break;
                        }
                        break;

                    case CANCEL:
                        // A cancellation is always grey, with the text picked by record type.
                        tv_status.setTextColor(itemView.getResources().getColor(R.color.gray_66));

                        // 考试成绩
                        switch (examRecord.type) {
                            case APPM:
                                tv_status.setText("约考取消");
                                break;
                            case EXAM:
                                tv_status.setText("考试取消");
                                break;
                        }
                        break;
                }

            }

        }
    }
}

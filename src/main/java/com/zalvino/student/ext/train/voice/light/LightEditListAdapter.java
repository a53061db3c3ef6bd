/*
 * Backs an editable list of light-training steps: each row shows a numbered title, an editable
 * spoken text, an interval in seconds with plus and minus buttons, and buttons to pick a preset
 * text, delete the step and play it. Edits are written straight into the row's LightItem. The
 * adapter's backing list is the same object that getLightItemList returns, so callers read the
 * edited data from there. One bottom dialog serves every row: the pick button stores that row's
 * EditText and item in fields before showing it, and the dialog's listener writes the chosen text
 * back to them.
 */
package com.zalvino.student.ext.train.voice.light;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xw.dialog.lib.BottomSelectDialog;
import com.xw.dialog.lib.WarnDialog;
import com.zalvino.student.ext.train.voice.AudioPlayUtils;
import com.zalvino.student.ext.train.voice.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LightEditListAdapter extends ArrayAdapter<LightItem> {
    private static final int RESOURCE = R.layout.train_voice__list_item_light_edit;
    /**
     * This is the same list instance that ArrayAdapter is given, so removing from it here and then
     * calling notifyDataSetChanged changes what the adapter shows.
     */
    private List<LightItem> lightItemList = new ArrayList<>();
    private BottomSelectDialog<String> bottomSelectAudio;
    /**
     * This EditText and item are the targets of the next pick in the shared dialog; they are set
     * only by a pick-button click, so the dialog's listener depends on that click having happened
     * first.
     */
    private EditText selectAudioContent;
    private LightItem selectLightItem;

    public LightEditListAdapter(Context context, List<LightItem> lightItemList) {
        super(context, RESOURCE, lightItemList);
        this.lightItemList = lightItemList;
        // Entries are read as seconds, a colon, then text, which is the same array
        // LightTrainDataPrefs parses for defaults; only the text part is offered in the dialog,
        // and an entry with no colon throws ArrayIndexOutOfBoundsException.
        String[] audioContentArr = context.getResources().getStringArray(R.array.train_voice__light_item_content);
        for (int i = 0; i < audioContentArr.length; i++) {
            audioContentArr[i] = audioContentArr[i].split(":")[1];
        }
        bottomSelectAudio = new BottomSelectDialog<>(context, audioContentArr);
        bottomSelectAudio.setOnItemSelectListener(new BottomSelectDialog.onItemSelectListener<String>() {
            @Override
            public void onSelect(String value, int pos) {
                // Setting the text also fires the row's TextWatcher, which writes the same value
                // into the item; the direct assignment below sets the item either way.
                selectAudioContent.setText(value);
                selectLightItem.content = value;
            }
        });

    }

    public List<LightItem> getLightItemList() {
        return lightItemList;
    }

    /**
     * The field and the adapter share one list, so its contents are replaced in place to keep them
     * in step.
     */
    public void setLightItemList(List<LightItem> lightItemList) {
        // The argument is copied first because it may be the adapter's own list, which clear()
        // would empty before addAll could read it.
        List<LightItem> items = new ArrayList<>(lightItemList);
        clear();
        addAll(items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // New rows are inflated once and their child views are cached in a ViewHolder tag;
        // recycled rows reuse that holder instead of looking the views up again.
        if (convertView == null) {
            convertView = View.inflate(getContext(), RESOURCE, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_light_edit_name);
            holder.content = (EditText) convertView.findViewById(R.id.item_light_edit_content);
            holder.time = (TextView) convertView.findViewById(R.id.item_light_edit_time);
            holder.btnReduce = (ImageView) convertView.findViewById(R.id.item_light_edit_reduce);
            holder.btnAdd = (ImageView) convertView.findViewById(R.id.item_light_edit_add);
            holder.btnPickAudio = (TextView) convertView.findViewById(R.id.item_light_edit_pick_audio);
            holder.btnDelAudio = (TextView) convertView.findViewById(R.id.item_light_edit_del);
            holder.btnAudition = (TextView) convertView.findViewById(R.id.item_light_edit_btn_audition);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LightItem item = getItem(position);
        String titleFormat = "灯光项目%d";
        // Titles number rows from 1, so position 0 shows 1; Locale.CHINA fixes how the digits are
        // formatted.
        holder.name.setText(String.format(Locale.CHINA, titleFormat, position + 1));
        setData(holder, item);
        return convertView;
    }

    public void setData(final ViewHolder holder, final LightItem item) {
        // A null item leaves the recycled row showing whatever it last displayed.
        if (item != null) {
            // The previous watcher belongs to whichever item this recycled row showed before;
            // removing it before setText stops the new text from being written into that old item.
            if (holder.contentTextWatcher != null) {
                holder.content.removeTextChangedListener(holder.contentTextWatcher);
            }
            holder.content.setText(item.content);
            // A fresh watcher is created on each bind and captures the current item, so every
            // keystroke stores the full current text in item.content.
            holder.contentTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    item.content = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            holder.content.addTextChangedListener(holder.contentTextWatcher);
            // The displayed number is the source for both buttons: each one parses it, changes it,
            // and then copies the new value into intervalSec.
            holder.time.setText(String.valueOf(item.intervalSec));
            // No upper bound is applied; for example, 5 becomes 6.
            holder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int time = Integer.parseInt(holder.time.getText().toString()) + 1;
                    holder.time.setText(String.valueOf(time));
                    item.intervalSec = time;
                }
            });
            holder.btnReduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int time = Integer.parseInt(holder.time.getText().toString()) - 1;
                    // Intervals below 2 are rejected: from 2, a press computes 1, shows a long
                    // toast and leaves both the view and the item at 2; from 3, it moves to 2.
                    if (time < 2) {
                        Toast.makeText(getContext(), "时间间隔不能小于2秒", Toast.LENGTH_LONG).show();
                    } else {
                        holder.time.setText(String.valueOf(time));
                        item.intervalSec = time;
                    }
                }
            });
            holder.btnPickAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAudioContent = holder.content;
                    selectLightItem = item;
                    bottomSelectAudio.show();
                }
            });
            holder.btnDelAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WarnDialog.submitWarn(getContext(), "确定删除？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removal runs only after the user confirms, and it uses the item
                            // captured at bind time rather than a position.
                            lightItemList.remove(item);
                            // Titles are recomputed from positions on refresh, so the steps after
                            // the removed one are renumbered down by one.
                            LightEditListAdapter.this.notifyDataSetChanged();
                        }
                    }).show();
                }
            });
            holder.btnAudition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plays whatever text the item holds at the moment of the click, including
                    // text just typed, since the watcher has already copied it.
                    AudioPlayUtils.instance().play(getContext(), item.content);
                }
            });

        }
    }

    /**
     * A holder is stored as each row view's tag; contentTextWatcher remembers the watcher attached
     * in setData so that the next bind can detach it.
     */
    public final class ViewHolder {
        TextView name;
        EditText content;
        TextWatcher contentTextWatcher = null;
        TextView time;
        ImageView btnReduce;
        ImageView btnAdd;
        TextView btnPickAudio;
        TextView btnDelAudio;
        TextView btnAudition;

    }
}

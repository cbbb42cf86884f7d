/*
 * Builds and shows the app's dialogs: confirm and single-button prompts, rule and challenge
 * panels, settings and about screens, a quantity picker, award grids, Material dialogs, a share
 * sheet and a progress dialog. Most helpers inflate a layout, look up child views by fixed ids,
 * attach click listeners that dismiss the dialog before or after calling the caller's callback,
 * and then show it. Three AlertDialog-based helpers share the static currentDialog, so their
 * buttons close whichever of those dialogs was opened last. The others each keep a local final
 * dialog that their own listeners capture.
 */
package com.gartelin.toqutech.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.actionsheet.ActionSheet;
import com.gartelin.toqutech.actionsheet.ActionSheetColumns;
import com.gartelin.toqutech.actionsheet.ActionSheetListener;
import com.gartelin.toqutech.listener.ActionListener;
import com.gartelin.toqutech.listener.OptionListener;
import com.gartelin.toqutech.listener.ValidatedClickListener;
import com.gartelin.toqutech.model.Prop;
import com.gartelin.toqutech.model.ShareEntity;
import com.gartelin.toqutech.myui.CustomDialog;
import com.gartelin.toqutech.ui.adapter.AwardAdapter;
import com.gartelin.toqutech.ui.adapter.ShareAdapter;
import com.gartelin.toqutech.util.StringUtil;
import com.umeng.fb.FeedbackAgent;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class DialogUtils {


    /**
     * Set by showConfirmDialog, showOnlyButtonDialog and showPropNumberDialog just before each
     * show, and read by their buttons at click time, so it always refers to the most recently
     * created of those three dialogs.
     */
    private static AlertDialog currentDialog;


    /**
     * Inflates with a null root, so the layout's own root layout_* attributes are not applied;
     * callers that need sizing set LayoutParams themselves, as createProgressDialog does.
     */
    public static View inflateLayout(Context context, int layoutId) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return layoutInflater.inflate(layoutId, null);
    }

    /**
     * The layout dialog_view must contain the two ImageButtons and the message TextView looked up
     * below, or the casts and setText calls fail.
     */
    public static void showConfirmDialog(Context context, String message, final ActionListener listener) {
        AlertDialog.Builder builder =  new AlertDialog.Builder(context, R.style.Theme_Transparent);
        View view = inflateLayout(context, R.layout.dialog_view);
        ImageButton confirmButton = (ImageButton) view.findViewById(R.id.btn_dialog_confirm);
        ImageButton cancelButton = (ImageButton) view.findViewById(R.id.btn_dialog_cancel);
        TextView messageText = (TextView) view.findViewById(R.id.text_dialog_message);
        messageText.setText(message);
        // Dismisses first and then calls onConfirm, so a listener that opens another of these
        // dialogs replaces currentDialog after the old one is already closed.
        confirmButton.setOnClickListener(new ValidatedClickListener() {
            @Override
            public boolean isAllowed(View v) {
                if(currentDialog != null){
                    currentDialog.dismiss();
                }
                if(listener != null){
                    listener.onConfirm();
                }
                return true;
            }
        });
        // Only the cancel path plays SoundPlayer effect 1; the confirm path makes no sound here.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentDialog != null){
                    currentDialog.dismiss();
                }
                if(listener != null){
                    listener.onCancel();
                }
                SoundPlayer.playEffect(context, 1);
            }
        });
        builder.setView(view);
        // Stored before show so the button listeners, which run later, find this dialog in the
        // shared field.
        currentDialog = builder.create();
        currentDialog.show();
    }

    /**
     * Same flow as showConfirmDialog with a single confirm button and no cancel path, so onCancel
     * is never called from here.
     */
    public static void showOnlyButtonDialog(Context context, String message, final ActionListener listener) {
        AlertDialog.Builder builder =  new AlertDialog.Builder(context, R.style.Theme_Transparent);
        View view = inflateLayout(context, R.layout.dialog_only_button_view);
        ImageButton confirmButton = (ImageButton) view.findViewById(R.id.btn_dialog_confirm);
        TextView messageText = (TextView) view.findViewById(R.id.text_dialog_message);
        messageText.setText(message);
        confirmButton.setOnClickListener(new ValidatedClickListener() {
            @Override
            public boolean isAllowed(View v) {
                if(currentDialog != null){
                    currentDialog.dismiss();
                }
                if(listener != null){
                    listener.onConfirm();
                }
                return true;
            }
        });
        builder.setView(view);
        currentDialog = builder.create();
        currentDialog.show();
    }

    /**
     * The view must contain dialog_close and button_ok; close only dismisses, while OK dismisses
     * and then forwards the click to the optional listener. The dialog is already shown when it is
     * returned.
     */
    public static CustomDialog showCustomDialog(Context context, View view, View.OnClickListener onClickListener){
        final CustomDialog dialog = new CustomDialog(context, view, R.style.Theme_Transparent);
        TextView contentView = (TextView) view.findViewById(R.id.dialog_content);
        TextView successButton = (TextView) view.findViewById(R.id.button_ok);
        final TextView titleView = (TextView) view.findViewById(R.id.dialog_title);

        view.findViewById(R.id.dialog_close).setOnClickListener(new ValidatedClickListener() {
            @Override
            public boolean isAllowed(View v) {
                if(dialog != null){
                    dialog.dismiss();
                }
                return true;
            }
        });
        // Dismiss runs before the callback, so the listener sees the dialog already closed.
        successButton.setOnClickListener(new ValidatedClickListener() {
            @Override
            public boolean isAllowed(View v) {
                if(dialog != null){
                    dialog.dismiss();
                }
                if(onClickListener != null){
                    onClickListener.onClick(v);
                }
                return true;
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * When canAttack is false, the requirement lines are hidden and the button shows the plain
     * label and stays enabled. Otherwise its clickable state follows the counts below.
     */
    public static void showBattleRuleDialog(Context context, boolean canAttack, String title, String message, int gallants, int coins, View.OnClickListener onClickListener) {
        // Reuses the rule layout, whose gallants_num and cion_num lines show the cost requirements
        // only when canAttack is true.
        View view = inflateLayout(context, R.layout.layout_dialog_rule_view);
        final CustomDialog dialog = new CustomDialog(context, view, R.style.Theme_Transparent);
        TextView contentView = (TextView) view.findViewById(R.id.dialog_content);
        final TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        TextView gallantsView = (TextView) view.findViewById(R.id.gallants_num);
        TextView coinsView = (TextView) view.findViewById(R.id.cion_num);
        Button attackButton = (Button) view.findViewById(R.id.button_ok);
        // Format arguments pair a fixed requirement with the current count: 1 for gallants and 10
        // for coins, matching the thresholds tested further down.
        String gallantsData = view.getContext().getString(R.string.need_gallants_num, 1, gallants);
        String coinData = view.getContext().getString(R.string.need_coin_num, 10, coins);
        gallantsView.setText(gallantsData);
        coinsView.setText(coinData);
        int visiable = canAttack?View.VISIBLE:View.GONE;
        gallantsView.setVisibility(visiable);
        coinsView.setVisibility(visiable);
        if(title != null){
            titleView.setText(title);
        }
        contentView.setText(message);
        view.findViewById(R.id.dialog_close).setOnClickListener(new ValidatedClickListener() {
            @Override
            public boolean isAllowed(View v) {
                if(dialog != null){
                    dialog.dismiss();
                }
                return true;
            }
        });
        attackButton.setText(canAttack?"开始攻擂":"确定");
        attackButton.setOnClickListener(new ValidatedClickListener() {
            @Override
            public boolean isAllowed(View v) {
                if(dialog != null){
                    dialog.dismiss();
                }
                if(onClickListener != null){
                    onClickListener.onClick(v);
                }
                return true;
            }
        });
        // Coins pass at 10 or more and gallants at 1 or more, so coins=10 colours the coin line
        // green and coins=9 leaves it gray; each line is coloured on its own.
        boolean canSubmitByCoin = coins >= 10;
        boolean canSubmitByGallants = gallants > 0;
        if(canSubmitByCoin){
            coinsView.setTextColor(context.getResources().getColor(R.color.material_color_green_700));
        }else{
            coinsView.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
        }
        if(canSubmitByGallants){
            gallantsView.setTextColor(context.getResources().getColor(R.color.material_color_green_700));
        }else{
            gallantsView.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
        }
        // Disabled only for an attack when neither cost can be paid, e.g. gallants=0 and coins=9.
        // setOnClickListener makes a view clickable again, so this must come after the listener is
        // set.
        if(canAttack && !canSubmitByCoin && !canSubmitByGallants){
            attackButton.setClickable(false);
            attackButton.setBackgroundResource(R.drawable.btn_dj_bg);
        }else{
            attackButton.setClickable(true);
            attackButton.setBackgroundResource(R.drawable.btn_mr_bg);
        }
        dialog.show();
    }

    /**
     * Delegates with canAttack=false and zero counts, so the cost lines are hidden and the OK
     * button stays clickable even though both counts fail their thresholds.
     */
    public static void showRuleDialog(Context context,String title,String message, View.OnClickListener onClickListener){
        showBattleRuleDialog(context, false, title, message, 0, 0, onClickListener);
    }

    /**
     * The view must contain button_ok. Unlike the other helpers, the callback runs before dismiss,
     * and there is no close button wired here.
     */
    public static void showOkDialog(Context context, View view, final View.OnClickListener onClickListener) {
        final CustomDialog dialog = new CustomDialog(context, view, R.style.Theme_Transparent);
        view.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener != null){
                    onClickListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Uses the rule layout again, showing the remaining-count line in gallants_num and hiding the
     * coin line.
     */
    public static void showChallengeDialog(Context context,String title,String message,int residueCount,
                                           boolean isOpen, View.OnClickListener onClickListener) {
        View view = inflateLayout(context, R.layout.layout_dialog_rule_view);
        final CustomDialog dialog = new CustomDialog(context, view, R.style.Theme_Transparent);
        TextView contentView = (TextView) view.findViewById(R.id.dialog_content);
        final TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        TextView gallantsView = (TextView) view.findViewById(R.id.gallants_num);
        TextView coinsView = (TextView) view.findViewById(R.id.cion_num);
        Button attackButton = (Button) view.findViewById(R.id.button_ok);
        coinsView.setVisibility(View.GONE);
        if(title != null){
            titleView.setText(title);
        }
        contentView.setText(message);
        view.findViewById(R.id.dialog_close).setOnClickListener(new ValidatedClickListener() {
            @Override
            public boolean isAllowed(View v) {
                if(dialog != null){
                    dialog.dismiss();
                }
                return true;
            }
        });
        attackButton.setOnClickListener(new ValidatedClickListener() {
            @Override
            public boolean isAllowed(View v) {
                if(dialog != null){
                    dialog.dismiss();
                }
                if(onClickListener != null){
                    onClickListener.onClick(v);
                }
                return true;
            }
        });
        // residue_count is formatted with the count, and the result is passed to
        // StringUtil.highlight with the green colour before it is shown.
        String residue = context.getString(R.string.residue_count, residueCount);
        gallantsView.setText(StringUtil.highlight(context, residue, R.color.material_color_green_700, 2, 3, 1.5f));
        String text = "开始挑战";
        // Three cases: open with residueCount=3 keeps the 开始挑战 label and is clickable; open with
        // residueCount=0 or negative switches to 购买次数 and stays clickable; closed disables the
        // button and shows 未解锁 regardless of the count.
        if(isOpen && residueCount > 0){
            text = "开始挑战";
            attackButton.setClickable(true);
            attackButton.setBackgroundResource(R.drawable.btn_mr_bg);
        }else if(isOpen && residueCount <= 0){
            text = "购买次数";
            attackButton.setBackgroundResource(R.drawable.btn_mr_bg);
            attackButton.setClickable(true);
        }else if(!isOpen){
            attackButton.setClickable(false);
            attackButton.setBackgroundResource(R.drawable.btn_dj_bg);
            text = "未解锁";
        }
        attackButton.setText(text);
        dialog.show();
    }

    /**
     * Wires the settings panel: check, feedback, sound toggle, switch-account and a right button
     * whose action depends on whether update_edit is visible.
     */
    public static void showSettingDialog(final Activity activity, final View.OnClickListener checkListener,final ValidatedClickListener switchAccountListener){
        View view = inflateLayout(activity, R.layout.dialog_setting);
        final CustomDialog dialog = new CustomDialog(activity, view, R.style.Theme_Transparent);
        final TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        LinearLayout soundLayout = (LinearLayout) view.findViewById(R.id.sound_layout);
        ImageView soundSwitch = (ImageView) view.findViewById(R.id.sound_switch);
        EditText editText = (EditText) view.findViewById(R.id.update_edit);
        Button leftButton = (Button) view.findViewById(R.id.button_left);
        final Button rightButton = (Button) view.findViewById(R.id.button_right);
        Button faqButton = (Button) view.findViewById(R.id.button_faq);
        Button checkButton = (Button) view.findViewById(R.id.button_check);
        // checkListener is attached as given, so a null value leaves this button without a click
        // handler and the dialog stays open on tap.
        checkButton.setOnClickListener(checkListener);
        // Opens the Umeng FeedbackAgent feedback screen for the activity and then closes the
        // settings dialog.
        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (new FeedbackAgent(activity)).startFeedbackActivity();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_close).setOnClickListener(new ValidatedClickListener() {
            @Override
            public boolean isAllowed(View v) {
                dialog.dismiss();
                return true;
            }
        });
        // Toggles the stored sound setting and updates the switch icon
        soundSwitch.setOnClickListener(new ValidatedClickListener() {
            @Override
            public boolean isAllowed(View v) {
                // Looks the switch up again inside the listener; it is the same view as
                // soundSwitch, captured through view.
                ImageView imageView = (ImageView) view.findViewById(R.id.sound_switch);
                // Reads the stored value before flipping it, so the icon shows the new state:
                // stored true becomes false and shows the closed icon.
                boolean enabled = FileOperate.isToneEnabled(v.getContext());
                FileOperate.setToneEnabled(v.getContext(), !enabled);
                if(enabled){
                    imageView.setImageResource(R.drawable.icon_sound_close);
                }else{
                    imageView.setImageResource(R.drawable.icon_sound_open);
                }
                return true;
            }
        });
        // Calls isAllowed on the given listener directly, passing the left button, then dismisses;
        // the returned value is not used.
        leftButton.setOnClickListener(new ValidatedClickListener() {
            @Override
            public boolean isAllowed(View v) {
                if(switchAccountListener != null){
                    switchAccountListener.isAllowed(v);
                }
                dialog.dismiss();
                return true;
            }
        });
        // Sets the initial icon from the stored tone setting so it matches what the toggle will
        // flip.
        boolean enabled = FileOperate.isToneEnabled(rightButton.getContext());
        if(!enabled){
            soundSwitch.setImageResource(R.drawable.icon_sound_close);
        }else{
            soundSwitch.setImageResource(R.drawable.icon_sound_open);
        }
        // With the name field visible, an empty entry shows a toast and keeps the dialog open, and
        // any other entry dismisses it. With the field hidden, the about dialog is opened first
        // and the settings dialog is dismissed after.
        rightButton.setOnClickListener(new ValidatedClickListener() {
            @Override
            public boolean isAllowed(View v) {
                if(editText.getVisibility() == View.VISIBLE){
                    String name = editText.getText().toString();
                    if(name.equals("")){
                        Toast.makeText(v.getContext(),"没有输入昵称哦",Toast.LENGTH_SHORT).show();
                    }else{
                        dialog.dismiss();
                    }
                }else{
                    showAboutDialog(activity);
                    dialog.dismiss();
                }
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Shows the installed app's version name in version_name, with a close button that only
     * dismisses.
     */
    private static void showAboutDialog(Context context){
        View view = inflateLayout(context, R.layout.dialog_about);
        final CustomDialog dialog = new CustomDialog(context, view, R.style.Theme_Transparent);
        TextView versionText = (TextView) view.findViewById(R.id.version_name);
        // If the package lookup fails, the stack trace is printed and version_name keeps its
        // layout text, and the dialog is still shown.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            versionText.setText(info.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.findViewById(R.id.dialog_close).setOnClickListener(new ValidatedClickListener() {
            @Override
            public boolean isAllowed(View v) {
                dialog.dismiss();
                return true;
            }
        });
        dialog.show();
    }

    /**
     * The number field takes digits only. Confirm ignores an emptied field and keeps the dialog
     * open; the step buttons read it as 0. The step buttons change the number only when a
     * listener is given.
     */
    public static void showPropNumberDialog(Context context, final OptionListener listener){
        AlertDialog.Builder builder =  new AlertDialog.Builder(context, R.style.Theme_Transparent);
        View view = inflateLayout(context, R.layout.dialog_add_num_view);
        ImageButton confirmButton = (ImageButton) view.findViewById(R.id.btn_dialog_confirm);
        ImageButton cancelButton = (ImageButton) view.findViewById(R.id.btn_dialog_cancel);
        final ImageView cutButton = (ImageView) view.findViewById(R.id.prop_cut);
        final ImageView addButton = (ImageView) view.findViewById(R.id.prop_add);
        final EditText numberEdit = (EditText) view.findViewById(R.id.prop_number);
        confirmButton.setOnClickListener(new ValidatedClickListener() {
            @Override
            public boolean isAllowed(View v) {
                // Returning false here skips the dismiss and the callback, so an empty field
                // leaves the dialog open.
                if(numberEdit.length() == 0){
                    return false;
                }
                if(currentDialog != null){
                    currentDialog.dismiss();
                }
                if(listener != null){
                    // The field is digits only, but a digit string beyond the int range would
                    // still make parseInt throw here.
                    listener.onSelect(Integer.parseInt(numberEdit.getText().toString()));
                }
                return true;
            }
        });
        // onReset is called on every tap, even when the number is not changed.
        cutButton.setOnClickListener(new ValidatedClickListener() {
            @Override
            public boolean isAllowed(View v) {
                if(listener != null){
                    int num = numberEdit.length() == 0 ? 0 : Integer.parseInt(numberEdit.getText().toString());
                    // The value never drops below 1 through this button: 3 becomes 2, 1 stays 1,
                    // and an empty field is read as 0 and left empty.
                    if(num > 1){
                        num--;
                        numberEdit.setText(num+"");
                    }
                    listener.onReset();
                }
                return true;
            }
        });
        // onAdd runs before the field changes; an empty field reads as 0 and becomes 1, and 4
        // becomes 5.
        addButton.setOnClickListener(new ValidatedClickListener() {
            @Override
            public boolean isAllowed(View v) {
                if(listener != null){
                    listener.onAdd();
                    int num = numberEdit.length() == 0 ? 0 : Integer.parseInt(numberEdit.getText().toString());
                    num++;
                    numberEdit.setText(num+"");
                }
                return true;
            }
        });
        // Dismisses the shared currentDialog and plays effect 1; the listener is given no cancel
        // callback on this path.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentDialog != null){
                    currentDialog.dismiss();
                }
                if(listener != null){
                }
                SoundPlayer.playEffect(context, 1);
            }
        });
        builder.setView(view);
        currentDialog = builder.create();
        currentDialog.show();
    }

    /**
     * Passes a null title, so the layout's default title is kept.
     */
    public static void showAwardDialog(Context context, List<Prop> props, int status,
                                       View.OnClickListener listener) {
        showAwardDialogWithTitle(context, null, props, status, listener);
    }

    /**
     * Fills a grid of props and maps status to the OK button's label, enabled state and callback.
     */
    public static void showAwardDialogWithTitle(Context context, String title, List<Prop> props, final int status,
                                       final View.OnClickListener listener) {
        // With a null list nothing is built or shown.
        if(props != null){
            String[] texts = context.getResources().getStringArray(R.array.receive_status);
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_activity_award, null);
            TextView okButton = (TextView) view.findViewById(R.id.button_ok);
            final TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
            // status indexes the receive_status array, so any value other than -1 must be a valid
            // index; -1 keeps the layout's button text.
            if(status != -1){
                okButton.setText(texts[status]);
            }
            // A null or empty title keeps the layout's default title.
            if(title != null && !title.equals("")){
                titleView.setText(title);
            }
            GridView gridView = (GridView) view.findViewById(R.id.award_layout);
            AwardAdapter adapter = new AwardAdapter(context);
            gridView.setAdapter(adapter);
            adapter.setItems(props);
            adapter.notifyDataSetChanged();
            // The caller's listener is forwarded only for status 0; with status 3 the button is
            // clickable but only closes the dialog.
            Dialog dialog = showCustomDialog(context, view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(status == 0 && listener != null){
                        listener.onClick(v);
                    }
                }
            });
            // Statuses 0 and 3 get the normal background and stay clickable, 1 and 2 are greyed
            // and not clickable. Any other value leaves the button as the layout defines it.
            switch (status){
                case 0:
                    okButton.setClickable(true);
                    okButton.setBackgroundResource(R.drawable.btn_bg);
                    break;
                case 1:
                    okButton.setClickable(false);
                    okButton.setBackgroundResource(R.drawable.btn_dj_bg);
                    break;
                case 2:
                    okButton.setClickable(false);
                    okButton.setBackgroundResource(R.drawable.btn_dj_bg);
                    break;
                case 3:
                    okButton.setClickable(true);
                    okButton.setBackgroundResource(R.drawable.btn_bg);
                    break;
            }
            dialog.show();
        }

    }
    /**
     * Shortcut that uses the dialog_ok string as the positive button text.
     */
    public static MaterialDialog showTextDialog(Context context, String title, String content,View.OnClickListener listener){
        return createMaterialDialog(context, title, content, context.getString(R.string.dialog_ok), listener);
    }
    public static MaterialDialog createMaterialDialog(Context context,String title, String content, String text, final View.OnClickListener listener) {
        // A null or empty title falls back to the dialog_title string.
        String t = TextUtils.isEmpty(title) ? context.getString(R.string.dialog_title) : title;
        final MaterialDialog dialog = new MaterialDialog(context);
        dialog.setTitle(t);
        dialog.setMessage(content);
        // The listener is used without a null check, so callers must supply one; it runs before
        // the dialog is dismissed.
        dialog.setPositiveButton(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        // The negative button only dismisses, with no callback.
        dialog.setNegativeButton(context.getString(R.string.dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

        return dialog;
    }

    /**
     * Shows the share targets in a three-column action sheet with the header layout; item picks go
     * to the given ActionSheetListener.
     */
    public static void showShareDialog(Context context, List<ShareEntity> list, ActionSheetListener l){
        ShareAdapter adapter = new ShareAdapter(context);
        adapter.setItems(list);
        new ActionSheet.ActionSheetBuilder(context)
                .setHeaderLayout(R.layout.header)
                .setColumns(new ActionSheetColumns(3))
                .setAdapter(adapter)
                .setListener(l)
                .build().show();
    }

    /**
     * Returns the dialog without showing it, so the caller decides when to show and dismiss it.
     */
    public static MaterialDialog createProgressDialog(Context context) {
        MaterialDialog dialog = new MaterialDialog(context);
        View v = LayoutInflater.from(context).inflate(R.layout.layout_progress_dialog, null);
        // Explicit params are needed because the view was inflated with a null root; they make it
        // fill the dialog's width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);
        // Tapping outside closes the progress dialog, so callers cannot rely on it staying up
        // until they dismiss it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(v);
        return dialog;
    }
}

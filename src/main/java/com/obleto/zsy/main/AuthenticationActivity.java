/*
 * Shows an identity-authentication screen where the user picks an applicant type and the matching
 * form fragment is placed in rl_content. initView reads status, reason, type and applyid from the
 * launching intent, then sets up the status banner and decides whether the type picker is enabled.
 * initData, which the base class runs after initView, builds the type list from the stored user
 * model and opens the form for the intent's type. Tapping the type label opens a UserTypePop over
 * that list, and picking an enabled entry swaps the form. The four fragment fields are shared with
 * onActivityResult, which forwards results to them by request and result code.
 */
package com.obleto.zsy.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shashank.sony.fancytoastlib.FancyToast;
import com.obleto.zsy.entity.UserModel;
import com.obleto.zsy.entity.UserTypeModel;
import com.obleto.zsy.fragment.AuthDoctorFragment;
import com.obleto.zsy.fragment.AuthHospFragment;
import com.obleto.zsy.fragment.AuthProfFragment;
import com.obleto.zsy.fragment.AuthSaveFragment;
import com.obleto.zsy.instance.AppPrefer;
import com.obleto.zsy.widget.UserTypePop;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 身份认证
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each form fragment is created the first time its type is shown and then kept, so switching
     * back reuses that instance and onActivityResult has an object to forward to once the form has
     * appeared.
     */
    private AuthProfFragment profFragment;
    private AuthHospFragment hospFragment;
    private AuthDoctorFragment doctorFragment;
    private AuthSaveFragment saveFragment;
    private TextView tv_utype,tv_reason;
    private LinearLayout ll_reason;
    private UserTypePop pop;
    /**
     * Picker entries copied from the user's applyrolelist in initData. The list stays empty when
     * no user model is stored, and onClick then shows a warning instead of the popup.
     */
    private List<UserTypeModel.DataBean.ListBean> list;
    /**
     * initView replaces status, reason, type and applyid with intent extras, so each is null when
     * its extra is missing; the "0" and empty defaults do not outlast initView.
     */
    private String status="0",type="",reason,applyid="";//状态，1:待审核、2:审核失败、3:审核成功
    @Override
    protected int getLayoutId() {
        return R.layout.activity_authentication;
    }

    /**
     * Reads the launch extras and styles the status banner. This must run before initData, which
     * writes the chosen type's name and id into tv_utype.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        find(R.id.back_btn).setOnClickListener(this);
        status=getIntent().getStringExtra("status");
        reason=getIntent().getStringExtra("reason");
        type=getIntent().getStringExtra("type");
        applyid=getIntent().getStringExtra("applyid");
        tv_utype = (TextView) find(R.id.tv_utype);
        tv_utype.setOnClickListener(this);
        ll_reason = (LinearLayout) find(R.id.ll_reason);
        tv_reason = (TextView) find(R.id.tv_reason);

        /**
         * 判断申请的状态
         */
        if(status==null||TextUtils.isEmpty(status)){
            // With no status extra the banner is hidden and the picker keeps whatever enabled
            // state the layout gives it.
            ll_reason.setVisibility(View.GONE);
        }else{
            // Status 1 and 3 disable the type picker, so the form opened from the intent's type
            // cannot be switched. Status 2 re-enables it and shows the reason text passed in the
            // intent. Any other non-empty value matches no case and leaves the banner and picker
            // as the layout defines them.
            switch (status){
                case "1":
                    ll_reason.setVisibility(View.VISIBLE);
                    ll_reason.setBackgroundColor(ContextCompat.getColor(mContext, R.color.auth_bg));
                    tv_reason.setText(getString(R.string.applicant_status_1));
                    tv_reason.setTextColor(ContextCompat.getColor(mContext,R.color.start_color));
                    tv_reason.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_state_unused,0,0,0);
                    tv_utype.setEnabled(false);
                    break;
                case "2":
                    ll_reason.setVisibility(View.VISIBLE);
                    ll_reason.setBackgroundColor(ContextCompat.getColor(mContext, R.color.auth_bg));
                    tv_reason.setText(reason);
                    tv_reason.setTextColor(ContextCompat.getColor(mContext,R.color.start_color));
                    tv_reason.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_attestation_default,0,0,0);
                    tv_utype.setEnabled(true);
                    break;
                case "3":
                    ll_reason.setVisibility(View.VISIBLE);
                    ll_reason.setBackgroundColor(ContextCompat.getColor(mContext, R.color.yuyue_bg));
                    tv_reason.setText(getString(R.string.applicant_status_3));
                    tv_reason.setTextColor(ContextCompat.getColor(mContext,R.color.auth_text));
                    tv_reason.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_state_succeed,0,0,0);
                    tv_utype.setEnabled(false);
                    break;
                case "0":
                    ll_reason.setVisibility(View.GONE);
                    break;
            }
        }

    }

    @Override
    protected void initData() {
        super.initData();

        // The list is rebuilt here before the null check, so an early return still leaves an empty
        // list rather than null for onClick.
        list=new ArrayList<>();
        UserModel userModel = AppPrefer.getUserModel(mContext);
        if(userModel==null){
            return;
        }
        // Copies only enable, name and typeid of each role into the bean type UserTypePop shows.
        // Order is kept, so index i here lines up with index i in the form-selection loop below.
        for(int i=0;i<userModel.getData().getApplyrolelist().size();i++){
           UserTypeModel.DataBean.ListBean bean= new UserTypeModel.DataBean.ListBean();
            bean.setEnable(userModel.getData().getApplyrolelist().get(i).getEnable());
            bean.setName(userModel.getData().getApplyrolelist().get(i).getName());
            bean.setTypeid(userModel.getData().getApplyrolelist().get(i).getTypeid());
            list.add(bean);

        }

        // One transaction is opened for the whole loop, and the branch that finds a match commits
        // it.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Bundle bundle;
        // Cleared once the intent's type finds its entry, which ends the loop right after that
        // commit.
        boolean isContinue=true;

        for(int i=0;i<userModel.getData().getApplyrolelist().size();i++){

            // With a type extra, the loop walks the entries until one has that typeid and opens
            // its form. Example: type "2" with entries of typeid 1, 2, 6 skips index 0, matches
            // index 1, opens AuthDoctorFragment and stops. A type other than 1, 2, 5 or 6 matches
            // no case, so no form is added and tv_utype keeps its layout text.
            if(!TextUtils.isEmpty(type)){
                switch (type) {
                    case "1":
                        if(list.get(i).getTypeid().equals(type)){
                            tv_utype.setText(list.get(i).getName());
                            tv_utype.setTag(list.get(i).getTypeid());

                            // This path passes applyid and status along with typeId, whereas forms
                            // opened from the picker receive typeId only.
                            bundle = new Bundle();
                            bundle.putString("applyid",applyid);
                            bundle.putString("status",status);
                            bundle.putString("typeId", list.get(i).getTypeid());//申请类型
                            if (hospFragment == null) {
                                hospFragment = new AuthHospFragment();
                            }
                            hospFragment.setArguments(bundle);
                            transaction.replace(R.id.rl_content, hospFragment);
                            transaction.commit();
                            isContinue=false;
                        }
                        break;
                    case "2":
                        if(list.get(i).getTypeid().equals(type)){
                            tv_utype.setText(list.get(i).getName());
                            tv_utype.setTag(list.get(i).getTypeid());
                            bundle = new Bundle();
                            bundle.putString("applyid",applyid);
                            bundle.putString("status",status);
                            bundle.putString("typeId", list.get(i).getTypeid());//申请类型
                            if (doctorFragment == null) {
                                doctorFragment = new AuthDoctorFragment();
                            }
                            doctorFragment.setArguments(bundle);
                            transaction.replace(R.id.rl_content, doctorFragment);
                            transaction.commit();
                            isContinue=false;
                        }
                        break;
                    case "5":
                        if(list.get(i).getTypeid().equals(type)){
                            tv_utype.setText(list.get(i).getName());
                            tv_utype.setTag(list.get(i).getTypeid());

                            bundle = new Bundle();
                            bundle.putString("applyid",applyid);
                            bundle.putString("status",status);
                            bundle.putString("typeId", list.get(i).getTypeid());//申请类型
                            if (saveFragment == null) {
                                saveFragment = new AuthSaveFragment();
                            }
                            saveFragment.setArguments(bundle);
                            transaction.replace(R.id.rl_content, saveFragment);
                            transaction.commit();
                            isContinue=false;
                        }
                        break;
                    case "6":
                        if(list.get(i).getTypeid().equals(type)){
                            tv_utype.setText(list.get(i).getName());
                            tv_utype.setTag(list.get(i).getTypeid());

                            bundle = new Bundle();
                            bundle.putString("applyid",applyid);
                            bundle.putString("status",status);
                            bundle.putString("typeId", list.get(i).getTypeid());//申请类型
                            if (profFragment == null) {
                                profFragment = new AuthProfFragment();
                            }
                            profFragment.setArguments(bundle);
                            transaction.replace(R.id.rl_content, profFragment);
                            transaction.commit();
                            isContinue=false;
                        }
                        break;
                }
            }else{
                // Without a type extra, an entry carrying the fixed hospital name or typeid "1"
                // selects AuthHospFragment and sets the label from that entry.
                if(list.get(i).getName().equals("应用医院")||list.get(i).getTypeid().equals("1")){
                    tv_utype.setText(list.get(i).getName());
                    tv_utype.setTag(list.get(i).getTypeid());

                    bundle = new Bundle();
                    bundle.putString("applyid",applyid);
                    bundle.putString("status",status);
                    bundle.putString("typeId", list.get(i).getTypeid());//申请类型
                    if (hospFragment == null) {
                        hospFragment = new AuthHospFragment();
                    }
                    hospFragment.setArguments(bundle);
                    transaction.replace(R.id.rl_content, hospFragment);
                    transaction.commit();
                }
            }
            if(!isContinue){
                break;
            }
        }

    }

    /**
     * back_btn closes through BaseActivity's animated finish, and tv_utype opens the type picker
     * anchored under itself.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tv_utype://选择身份
                // An empty list means no roles were loaded, either because no user model is stored
                // or because its role list is empty, so a warning toast is shown in place of the
                // popup.
                if(list.size()==0){
                    FancyToast.showToast(mContext, getString(R.string.choose_utype_fail), FancyToast.WARNING,true);
                    return;
                }
                // A fresh popup is built on every tap over the shared list; the listener refers to
                // the pop field to dismiss it.
                pop = new UserTypePop(AuthenticationActivity.this, list, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Entries whose enable is "0" are ignored without dismissing, so the popup
                        // stays open for another choice.
                        if(list.get(position).getEnable().equals("0")){
                            return;
                        }
                        pop.dismiss();
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        Bundle bundle;

                        // String.valueOf on a tag that was never set gives "null", so the first
                        // pick always counts as a change, while picking the type already shown
                        // does nothing. Example: with tag "6", choosing typeid "6" keeps the
                        // current form, and choosing "1" replaces it with AuthHospFragment and
                        // relabels tv_utype.
                        switch (list.get(position).getTypeid()) {
                            case "1":
                                if(!list.get(position).getTypeid().equals(String.valueOf(tv_utype.getTag()))){
                                    tv_utype.setText(list.get(position).getName());
                                    tv_utype.setTag(list.get(position).getTypeid());

                                    bundle = new Bundle();
                                    bundle.putString("typeId", list.get(position).getTypeid());//申请类型
                                    if (hospFragment == null) {
                                        hospFragment = new AuthHospFragment();
                                    }
                                    hospFragment.setArguments(bundle);
                                    transaction.replace(R.id.rl_content, hospFragment);
                                    transaction.commit();
                                }

                                break;
                            case "2":
                                if(!list.get(position).getTypeid().equals(String.valueOf(tv_utype.getTag()))){
                                    tv_utype.setText(list.get(position).getName());
                                    tv_utype.setTag(list.get(position).getTypeid());

                                    bundle = new Bundle();
                                    bundle.putString("typeId", list.get(position).getTypeid());//申请类型
                                    if (doctorFragment == null) {
                                        doctorFragment = new AuthDoctorFragment();
                                    }
                                    doctorFragment.setArguments(bundle);
                                    transaction.replace(R.id.rl_content, doctorFragment);
                                    transaction.commit();
                                }
                                break;
                            case "5":
                                if(!list.get(position).getTypeid().equals(String.valueOf(tv_utype.getTag()))){
                                    tv_utype.setText(list.get(position).getName());
                                    tv_utype.setTag(list.get(position).getTypeid());

                                    bundle = new Bundle();
                                    bundle.putString("typeId", list.get(position).getTypeid());//申请类型
                                    if (saveFragment == null) {
                                        saveFragment = new AuthSaveFragment();
                                    }
                                    saveFragment.setArguments(bundle);
                                    transaction.replace(R.id.rl_content, saveFragment);
                                    transaction.commit();
                                }
                                break;
                            case "6":
                                if(!list.get(position).getTypeid().equals(String.valueOf(tv_utype.getTag()))){
                                    tv_utype.setText(list.get(position).getName());
                                    tv_utype.setTag(list.get(position).getTypeid());

                                    bundle = new Bundle();
                                    bundle.putString("typeId", list.get(position).getTypeid());//申请类型
                                    if (profFragment == null) {
                                        profFragment = new AuthProfFragment();
                                    }
                                    profFragment.setArguments(bundle);
                                    transaction.replace(R.id.rl_content, profFragment);
                                    transaction.commit();
                                }
                                break;
                            // Type IDs outside 1, 2, 5 and 6 dismiss the popup without changing
                            // the label or the form.
                            default:
                                break;
                        }
                    }
                });

                // The popup spans the full width with its content aligned top-right, padded 10 px
                // left and 20 px right, and is shown under the label shifted 13 px upward.
                pop.getRl_content().setGravity(Gravity.RIGHT | Gravity.TOP);
                pop.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
                pop.getRl_content().setPadding(10, 0, 20, 0);
                pop.showAsDropDown(v, 0, -13);
                break;

        }

    }



    /**
     * findFragmentById returns whichever form currently occupies rl_content, so the outcome
     * reaches that form alone and not the other cached fragments.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The form fragments ask for the permissions through this activity, so the result goes on
        // to the form shown, whose grant and deny callbacks open the picker or the settings dialog.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this,
                getSupportFragmentManager().findFragmentById(R.id.rl_content));

    }

    /**
     * 获取Fragment回传的值
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A resultCode of 20, or of 30 with data, goes to AuthDoctorFragment whatever the request
        // code was. requestCode 40 with data goes to AuthProfFragment.
        if(resultCode==20||(resultCode==30&&data!=null)){
            doctorFragment.onActivityResult(requestCode, resultCode, data);
        }
        if(requestCode==40&&data!=null){
            profFragment.onActivityResult(requestCode, resultCode, data);
        }
        if(requestCode==4||requestCode==5||
                requestCode==6||requestCode==7||
                requestCode==8||requestCode==9||
                requestCode==10||requestCode==11||
                requestCode==12||requestCode==13
                &&data!=null){
            // Each request code belongs to one form, so a new request code started by a form needs
            // both a case here and a term in the condition above, or its result is not forwarded
            // here.
            switch (requestCode){
                case 4:
                case 5:
                case 13:
                    doctorFragment.onActivityResult(requestCode, resultCode, data);
                    break;
                case 6:
                case 12:
                    hospFragment.onActivityResult(requestCode, resultCode, data);
                    break;
                case 7:
                case 8:
                    saveFragment.onActivityResult(requestCode, resultCode, data);
                    break;
                case 9:
                case 10:
                case 11:
                    profFragment.onActivityResult(requestCode, resultCode, data);
                    break;
            }

        }
        // The base class's handling still runs after the forwarding above, for every result.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

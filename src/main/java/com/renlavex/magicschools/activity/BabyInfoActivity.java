/*
 * Edits a baby's nickname, birthday and gender. onCreate reads the stored values from
 * BaseCommon.getBabyInfo and takes is_show_close from the intent. It then builds the date popup
 * and the views in that order, because initViews needs the popup's view. showClose chooses between
 * two modes: editing an existing profile, where back shows and gender is locked, and creating one,
 * where back is hidden. Saving checks the nickname, then stores locally when logged out, uploads
 * when showClose is set, or otherwise creates the baby online.
 */
package com.renlavex.magicschools.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.magicschools.R;
import com.renlavex.magicschools.base.base.User;
import com.renlavex.magicschools.base.util.BaseCommon;
import com.renlavex.magicschools.base.util.DateUtil;
import com.renlavex.magicschools.base.util.MyToast;
import com.renlavex.raz.wheel.DateFormatUtil;
import com.renlavex.raz.wheel.WheelDatePicker;
import com.renlavex.raz.wheel.WheelHost;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BabyInfoActivity extends BaseActivity implements OnClickListener{
	
	Context context;
	
	private RelativeLayout rootLayout;
    
    private ImageView backButton;
    private ImageView saveButton;
    public EditText nameEdit;
    public EditText birthdayEdit;
    
    private TextView nameLabel;
    private TextView birthdayLabel;
    private TextView genderLabel;
    
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    
    String name;
    private String birthday;
	
    private View pickerView;
	private WheelDatePicker datePicker;
	private Button cancelButton;
	private Button confirmButton;
	private String currentDate;
	
	private PopupWindow popupWindow;

	private boolean showClose = true;
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private boolean showTime = true;
	private boolean hasBirthday = true;
	/**
	 * 0 selects the male radio; any other value selects female.
	 */
	private int gender = 0;
	
	/**
	 * Screen ratios to a 720 by 1080 reference, set in onCreate and used by createParams.
	 */
	private float scaleWidth = 1;
	private float scaleHeight = 1; 
	
	/**
	 * Read once in onCreate to decide whether the birthday field opens the picker. Saving checks
	 * login again.
	 */
	private boolean isLogin = false;
	
	/**
	 * Converts reference sizes to pixels and pins the view to the parent's right edge. For
	 * example, width 70 with scaleWidth 1.5 gives 105; intValue drops any fraction.
	 */
	public static RelativeLayout.LayoutParams createParams(int width, int height,
			int right, int top, float scaleWidth, float scaleHeight) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				Float.valueOf(width * scaleWidth).intValue(),
				Float.valueOf(height * scaleHeight).intValue());
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.topMargin = Float.valueOf(top * scaleHeight).intValue();
		params.rightMargin = Float.valueOf(right * scaleWidth).intValue();
		return params;
	}

	Handler handler = new BabyInfoHandler(this);
	
	private void initViews(){
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		backButton = (ImageView) findViewById(R.id.back_button);
		saveButton = (ImageView) findViewById(R.id.save_button);
		
		nameEdit = (EditText) findViewById(R.id.name_edit);
		birthdayEdit = (EditText) findViewById(R.id.birthday_edit);
        birthdayEdit.clearFocus();
        
        nameLabel = (TextView) findViewById(R.id.name_label);
        birthdayLabel = (TextView) findViewById(R.id.birthday_label);
        genderLabel = (TextView) findViewById(R.id.gender_label);
        
        maleRadio = (RadioButton) findViewById(R.id.male_radio);
        femaleRadio = (RadioButton) findViewById(R.id.female_radio);
        
        nameLabel.setText("昵称");
        birthdayLabel.setText("生日");
        genderLabel.setText("性别");
        
        if(gender == 0){
            maleRadio.setChecked(true);
        }else{
            femaleRadio.setChecked(true);
        }
        
        nameEdit.setText(name);
        // A stored birthday is shown only if it passed IsDateFormat. Otherwise edit mode shows
        // today's date and create mode leaves the field blank.
        if(hasBirthday){
        	birthdayEdit.setText(birthday);
        }else{
        	if(showClose){
        		DateUtil dateUtil = new DateUtil();
        		String date = dateUtil.getCurrentDate();
        		birthdayEdit.setText(date);
        	}else{
        		birthdayEdit.setText("");
        	}
        }
        cancelButton = (Button) pickerView.findViewById(R.id.cancel_button);
        confirmButton = (Button) pickerView.findViewById(R.id.confirm_button);
        TextView title = (TextView) pickerView.findViewById(R.id.title);
        
        title.setText("请选择宝宝生日");
        cancelButton.setText("取消");
        confirmButton.setText("确定");
        
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        
        if(showClose){
        	// A 70 by 70 back button, 40 in from the top and right, scaled to the screen.
        	backButton.setLayoutParams(createParams(70, 70, 40, 40,scaleWidth,scaleHeight));
            backButton.setVisibility(View.VISIBLE);
            // Gender cannot be changed when editing an existing profile.
            maleRadio.setEnabled(false);
            femaleRadio.setEnabled(false);
        }else{
        	backButton.setVisibility(View.GONE);
        }
		backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // The picker opens only in create mode or when logged out; a logged-in edit keeps the
        // shown birthday fixed.
        if(!showClose || !isLogin){
        	birthdayEdit.setOnClickListener(this);
        }
        
        rootLayout.setOnTouchListener(new BabyInfoTouchListener(this));
        
        maleRadio.setOnClickListener(this);
        femaleRadio.setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        titleBarRemoved = removeTitleBar(context);
        setContentView(R.layout.a_baby_info);

		isLogin = User.isLogin(context);
		
		scaleWidth = (float)screenWidth/720;
		scaleHeight = (float)screenHeight/1080;
		
		BaseCommon common = new BaseCommon();
		// Expected layout: name, birthday string, and gender as an Integer; the cast fails if
		// index 2 holds anything else.
		Object[] babyInfo = common.getBabyInfo(context);
		name = babyInfo[0].toString();
		birthday = babyInfo[1].toString();
		gender = ((Integer)babyInfo[2]).intValue();
		hasBirthday = common.IsDateFormat(birthday);
		
		// getExtras must be non-null, and a missing key reads as false, which is create mode.
		showClose = getIntent().getExtras().getBoolean("is_show_close");
		
		Calendar calendar = Calendar.getInstance();
		// Month and day are not zero-padded, so month 3 and day 7 give "-3-7". Calendar.MONTH is
		// zero-based, hence the +1.
		currentDate = calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH);
		
		// Must precede initViews, which looks up the popup's buttons in pickerView.
		initPopup();
		
		initViews();
	}
	
	/**
	 * 将用户输入的宝宝信息替换指定文件里的宝宝信息。
	 */
	 final void saveBabyInfo(){
		BaseCommon common = new BaseCommon();
		// Overwrites the stored name, birthday and gender, which getBabyInfo reads back in
		// onCreate.
		common.spBabyInfo(context, name, birthday, gender);
		MyToast toast = new MyToast();
		toast.showTextToast(context, "保存成功");
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The caller receives the new name with RESULT_OK.
		bundle.putString("baby_name",name);
		intent.putExtras(bundle);
		setResult(RESULT_OK,intent);
		BabyInfoActivity.this.finish();
	}
	
	private void saveOnline(){
		// 需要上传
		new Thread(new SaveBabyInfoTask(this)).start();
	}
	
    private void initPopup(){
        pickerView = this.getLayoutInflater().inflate(R.layout.view_date, null);
        // Full width and focusable, so it takes input while shown.
        popupWindow = new PopupWindow(pickerView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow .setAnimationStyle(R.style.mypopwindow_anim_style);
        ColorDrawable background = new ColorDrawable(Color.DKGRAY);
        popupWindow.setBackgroundDrawable(background);
        popupWindow.update();
        
    }
	
	private void createBaby(String babyName,String babyGender,String babyBirthday) {
		// Gender is passed as the text "0" or "1".
		new Thread(new CreateBabyTask(this, babyName, babyGender, babyBirthday)).start();
	}

	@Override
	public void onClick(View view) {
		if(view == backButton){
			finish();
		}else if(view == saveButton){
			// Accepted names are 3 to 7 characters after trimming; "ab" and an 8-character name
			// are rejected.
			name = nameEdit.getText().toString().trim();
			if(name==null||name.equals("")){
				new MyToast().showTextToast(context, "昵称不能为空哦");
			}else if(name.length()<=2||name.length()>=8){
				new MyToast().showTextToast(context, "宝宝昵称必须大于2个字小于8个字哦");
			}else{
				// The birthday is taken as displayed, whether or not the picker was used.
				birthday = birthdayEdit.getText().toString();
				// Logged-in saves need a connection and go online; logged-out saves stay on the
				// device.
				if(User.isLogin(context)){
					if(new MyToast().hasInternetConnection(context)){
						if(showClose){
							saveOnline();
						}else{
							createBaby(name,gender+"",birthday);
						}
					}else{
						new MyToast().showTextToast(context,
								"网络异常，请检查网络是否连接");
					}
				}else{
					// 只需要保存在本地
					saveBabyInfo();
				}
			}
		}else if(view == birthdayEdit){
			WheelHost host = new WheelHost((Activity) context);
			// A new picker is built on each tap and sized from the WheelHost height.
			datePicker = new WheelDatePicker(pickerView,showTime);
			datePicker.height = host.getHeight();
			
			Calendar calendar = Calendar.getInstance(); // 通过Calendar获取系统时间
	        // The calendar starts at now and is replaced by currentDate only when
	        // DateFormatUtil.isValid accepts it for this pattern.
	        if(DateFormatUtil.isValid(currentDate, "yyyy-MM-dd hh:ss")){// 判断当前时间是不是给定格式
	            try {
	            	calendar.setTime(dateFormat.parse(currentDate));
	            } catch (ParseException e) {
	            	e.printStackTrace();
	            }
	        }
	        int year = calendar.get(Calendar.YEAR);
	        // The zero-based month is passed to the picker unchanged.
	        int month = calendar.get(Calendar.MONTH);
	        int date = calendar.get(Calendar.DATE);
	        if(showTime)
	        	datePicker.setDateTime(year, month, date, 0, 0);
	        else
	        	datePicker.setDate(year, month, date);

			// Tapping the field while the popup shows closes it instead.
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}else{
				popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			}
		}else if(view==cancelButton){
			if(popupWindow.isShowing()) popupWindow.dismiss();
		}else if(view==confirmButton){
			// Fills only the field; the date is stored when Save is pressed.
			String pickedDate = datePicker.getTime();
			System.out.println("birthday :"+pickedDate);
			birthdayEdit.setText(pickedDate);
			popupWindow.dismiss();
		}else if(view == maleRadio){
			// Clicking the gender that is already selected changes nothing.
			if(gender == 0) return ;
			gender = 0; 
			maleRadio.setChecked(true);
            femaleRadio.setChecked(false);
		}else if(view == femaleRadio){
			if(gender == 1) return ;
			gender = 1; 
			maleRadio.setChecked(false);
            femaleRadio.setChecked(true);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			// In create mode the back key is not handled here: neither finish nor the superclass
			// handler is called.
			if(!showClose)
				return false;
			else
				finish();
            return true;
		}
        return super.onKeyDown(keyCode, event);
    }

}

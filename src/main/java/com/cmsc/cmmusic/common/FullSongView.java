package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import unnamed.OrderInfo;
import unnamed.UserInfo;

final class FullSongView extends MemberOpenView{
    RadioGroup qualityGroup;
    HashMap bizMap;
    HashMap dolbyMap;
    private Button orderButton;
    private String standardPrice;
    private String highPrice;
    private String dolbyPrice;
    private boolean subscribed;
    private LinearLayout buttonRow;
    OrderInfo selectedInfo;
    private TextView tipView;

    public FullSongView(Context context,
            Bundle bundle) {
        super(context, bundle);
        showNotice("点击“确认”将通过短信获取该歌曲下载地址。\n\n资费不超过 2.0 元");;
    }

    @Override
    protected final void addContent(LinearLayout linearlayout) {
        qualityGroup = new RadioGroup(activity);
        RadioButton radiobutton = new RadioButton(activity);
        radiobutton.setText("标清版（40kbps）");
        radiobutton.setId(100);
        radiobutton.setChecked(true);
        RadioButton radiobutton2 = new RadioButton(activity);
        radiobutton2.setText("高清版（128kbps）");
        radiobutton2.setId(101);
        RadioButton radiobutton4 = new RadioButton(activity);
        radiobutton4.setText("杜比高清版");
        radiobutton4.setId(102);
        qualityGroup.addView(radiobutton);
        qualityGroup.addView(radiobutton2);
        qualityGroup.addView(radiobutton4);
        linearlayout.addView(qualityGroup);
        linearlayout.addView(createStatusRow());
        buttonRow = new LinearLayout(activity);
        buttonRow.setOrientation(0);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-1, -2);
        buttonRow.setLayoutParams(layoutparams);
        buttonRow.setVisibility(0);
        orderButton = new Button(activity);
        orderButton.setHeight(30);
        orderButton.setText("开通包月");
        orderButton.setGravity(17);
        orderButton.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        orderButton.setVisibility(8);
        orderButton.setOnClickListener(new OpenSongMonthClickListener(this));
        buttonRow.addView(orderButton);
        linearlayout.addView(buttonRow);
        tipView = new TextView(activity);
        tipView.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
        tipView.setVisibility(8);
        linearlayout.addView(tipView);
    }

    @Override
    protected final void onConfirm() {
        Log.d("FullSongView", "sure button clicked");
        activity.showProgress("请稍候...");
        (new DownloadUrlThread(this)).start();
    }

    @Override
    protected final void onContentReady() {
        showHint("点击“确认”直接下载歌曲至手机");
        ArrayList songmonthinfos = policy.getSongMonthInfos();
        if(songmonthinfos != null)
        {
        	bizMap = new HashMap();
        	dolbyMap = new HashMap();
        	 for(Iterator iterator = songmonthinfos.iterator(); iterator.hasNext();)
             {
                 OrderInfo songmonthinfo = (OrderInfo)iterator.next();
                 if(songmonthinfo != null)
                 {
                	 String bizType = songmonthinfo.getBizType();
                	 String columnCode;
                	 String columnPrice;
 	           		 Logger.info("TAG" , "bizType = " + bizType);
 	           		 if("20".equalsIgnoreCase(bizType))
 	           		 {
 	           			if( !bizMap.containsKey("20"))
                         bizMap.put("20", songmonthinfo);
	                columnCode = songmonthinfo.getColumnCode();
	           		  if("000009".equals(columnCode))
	           		  {
	           			  standardPrice = MusicApiClient.formatFee(songmonthinfo.getPrice()) + "  ";
	           		 }
	           		else if("020007".equals(columnCode))
	           		{
	           			 highPrice = MusicApiClient.formatFee(songmonthinfo.getPrice()) + "  ";
	           		}
	           		else if("020022".equals(columnCode))
	           		{
	           			 if(!dolbyMap.containsKey("20"))
	 	           			 dolbyMap.put("20", songmonthinfo);
	 	           			 dolbyPrice = MusicApiClient.formatFee(songmonthinfo.getPrice())+ "  ";
	                     }
	           		
	    		  String bizZizeStr = policy.getRestTimes();
	    		  Logger.info("TAG" , "restTimes = " + bizZizeStr);
	              String tip = "您已开通全曲包月下载功能，本月还可以免费下载" + bizZizeStr + "首歌曲"; 
    		     tipView.setText(tip);
    		     tipView.setVisibility(View.VISIBLE);
    		     orderButton.setVisibility(View.GONE);
    		     subscribed = true;
 	           		}
	           		else if("21".equalsIgnoreCase(bizType) || "22".equalsIgnoreCase(bizType))
	           		{
  	           		}
  	           		else if("11".equalsIgnoreCase(bizType))
    	           		{
    	           			if( !bizMap.containsKey("11"))
	               		   		bizMap.put("11", songmonthinfo);
 	                columnCode = songmonthinfo.getColumnCode();
 	           		  if("000009".equals(columnCode))
 	           		  {
 	           			  standardPrice = MusicApiClient.formatFee(songmonthinfo.getPrice()) + "  ";
  	           		 }
  	           		else if("020007".equals(columnCode))
  	           		{
  	           			 highPrice = MusicApiClient.formatFee(songmonthinfo.getPrice()) + "  ";
  	           		}
  	           		else if("020022".equals(columnCode))
  	           		{
  	           			if(!dolbyMap.containsKey("11"))
 		               		dolbyMap.put("11", songmonthinfo);
	 	           			 dolbyPrice = MusicApiClient.formatFee(songmonthinfo.getPrice())+ "  ";
  	                }
  	           		
    	           		}
	           		else if("00".equalsIgnoreCase(bizType))
	           		{
  	           			if( !bizMap.containsKey("00"))
 		               		bizMap.put("00", songmonthinfo);
	                columnCode = songmonthinfo.getColumnCode();
	           		  if("000009".equals(columnCode))
	           		  {
	           			  standardPrice = MusicApiClient.formatFee(songmonthinfo.getPrice()) + "  ";
	           		 }
	           		else if("020007".equals(columnCode))
	           		{
	           			 highPrice = MusicApiClient.formatFee(songmonthinfo.getPrice()) + "  ";
	           		}
	           		else if("020022".equals(columnCode))
	           		{
	           			if(!dolbyMap.containsKey("00"))
		               		dolbyMap.put("00", songmonthinfo);
	 	           			 dolbyPrice = MusicApiClient.formatFee(songmonthinfo.getPrice())+ "  ";
	           		}
	           		subscribed = true;
 	           		}
	           		else if("30".equalsIgnoreCase(bizType))
	           		{
	           			if(!bizMap.containsKey("30"))
	           				bizMap.put("30", songmonthinfo);
	           			columnPrice = songmonthinfo.getPrice();
	           			if(columnPrice != null && columnPrice.trim().length() > 0)
             		   {
 	           			columnCode = songmonthinfo.getColumnCode();
 	           			  if("000009".equals(columnCode))
 	           			  {
 	           				  standardPrice = MusicApiClient.formatFee(songmonthinfo.getPrice()) + "  ";
  	           			 }
  	           			else if("020007".equals(columnCode))
  	           			{
  	           				 highPrice = MusicApiClient.formatFee(songmonthinfo.getPrice()) + "  ";
  	           			}
  	           			else if("020022".equals(columnCode))
  	           			{
  	           				 if(!dolbyMap.containsKey("30"))
 	               		   			dolbyMap.put("30", songmonthinfo);
		 	           			 dolbyPrice = MusicApiClient.formatFee(songmonthinfo.getPrice())+ "  ";
	                     }
	           			
             		   }
	           		}
                 }
             }
        }
       UserInfo userinfo = policy.getUserInfo();
        String level = userinfo != null ? userinfo.getMemLevel() : null;
        if("3".equals(level))
        {
        	if(tipView != null)
        	{
        		tipView.setVisibility(View.GONE);
        		welcomeLayout.removeView(tipView);
        	}
        	if(benefitLayout != null)
        	{
        		benefitLayout.setVisibility(View.GONE);
        		welcomeLayout.removeView(benefitLayout);
        	}
        }else{
            welcomeLayout.addView(createBenefitRow());
            showBenefit("推荐：开通咪咕特级会员专享0元无限量下载。");
       }
       
        if((standardPrice != null) && ((standardPrice.trim().length() > 0) && !standardPrice.equals("0")) && (!subscribed))
            ((RadioButton)qualityGroup.findViewById(100)).setText((new StringBuilder("标清版（40kbps）/")).append(standardPrice).toString());
        else
        if(standardPrice!= null)
        {
        	if(subscribed)
        		standardPrice = "0";
        	((RadioButton)qualityGroup.findViewById(100)).setText((new StringBuilder("标清版（40kbps）/")).append(MusicApiClient.formatFee(standardPrice)).toString());
        }
        else
             ((RadioButton)qualityGroup.findViewById(100)).setVisibility(View.GONE);
        
       if((highPrice != null) && ((highPrice.trim().length() > 0) && !highPrice.equals("0")) && (!subscribed))
       {
            ((RadioButton)qualityGroup.findViewById(101)).setText((new StringBuilder("高清版（128kbps）/")).append(highPrice).toString());
       }
       else
       if(highPrice != null)
       {
    	   if(subscribed)
    		  highPrice = "0";
     	  ((RadioButton)qualityGroup.findViewById(101)).setText((new StringBuilder("高清版（128kbps）/")).append(MusicApiClient.formatFee(highPrice)).toString());
       }
       else
            ((RadioButton)qualityGroup.findViewById(101)).setVisibility(View.GONE);
       
       if((dolbyPrice != null) && ((dolbyPrice.trim().length() > 0) && !dolbyPrice.equals("0")) && (!dolbyMap.containsKey("00")))
           ((RadioButton)qualityGroup.findViewById(102)).setText((new StringBuilder("杜比高清版 /")).append(dolbyPrice).toString());
       else
        if(dolbyPrice != null)
       {
       	if(dolbyMap.containsKey("00"))
           		dolbyPrice = "0";
        	((RadioButton)qualityGroup.findViewById(102)).setText((new StringBuilder("杜比高清版 /")).append(MusicApiClient.formatFee(dolbyPrice)).toString());
       }
       else
           ((RadioButton)qualityGroup.findViewById(102)).setVisibility(View.GONE);
       Log.d("FullSongView", (new StringBuilder("orderType : ")).append(memberType).append(" , songName : ").append(songName).append(" , singerName : ").append(singerName).toString());
    }
    
}

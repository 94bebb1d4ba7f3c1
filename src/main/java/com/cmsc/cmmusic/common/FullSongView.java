/*
 * Builds a full-song download screen with a radio group of standard, high and Dolby qualities, a
 * status row, a hidden button wired to OpenSongMonthClickListener, and a hidden tip line.
 * onContentReady reads the policy's song-month order entries and keeps the first entry per bizType
 * in bizMap, and in dolbyMap for resource 020022. It then derives a price label for each quality
 * and hides any quality with no price. Pressing confirm starts DownloadUrlThread, which reads the
 * checked radio and both maps and writes its pick into selectedInfo. addContent has to run before
 * onContentReady, because the latter uses orderButton and the radios without null checks.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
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
    /**
     * Radio ids 100, 101 and 102 in this group are the values DownloadUrlThread switches on to
     * choose the quality code and the map to search.
     */
    RadioGroup qualityGroup;
    /**
     * Keyed by bizType (00, 20, 11 or 30) and holding the first entry seen for each key.
     * DownloadUrlThread reads it for standard and high quality.
     */
    HashMap bizMap;
    /**
     * Same keys, but filled only from entries whose resource is 020022. It is read for Dolby
     * downloads and checked here for key 00 when labelling the Dolby radio.
     */
    HashMap dolbyMap;
    private Button orderButton;
    /**
     * Holds formatFee output with two trailing spaces, or 0 once subscribed. A null value means no
     * entry priced this quality, and its radio is hidden.
     */
    private String standardPrice;
    private String highPrice;
    private String dolbyPrice;
    /**
     * Set by any entry of bizType 20 or 00. It switches the standard and high labels to a zero
     * fee.
     */
    private boolean subscribed;
    private LinearLayout buttonRow;
    /**
     * Written by DownloadUrlThread with the entry it picked; package-private so the thread can
     * reach it.
     */
    OrderInfo selectedInfo;
    private TextView tipView;

    public FullSongView(Context context,
            Bundle bundle) {
        super(context, bundle);
        showNotice("点击“确认”将通过短信获取该歌曲下载地址。\n\n资费不超过 2.0 元");
    }

    @Override
    protected final void addContent(LinearLayout layout) {
        qualityGroup = new RadioGroup(activity);
        RadioButton standardRadio = new RadioButton(activity);
        standardRadio.setText("标清版（40kbps）");
        standardRadio.setId(100);
        // Standard is checked by default, so a confirm with no user choice requests quality code
        // 0.
        standardRadio.setChecked(true);
        RadioButton highRadio = new RadioButton(activity);
        highRadio.setText("高清版（128kbps）");
        highRadio.setId(101);
        RadioButton dolbyRadio = new RadioButton(activity);
        dolbyRadio.setText("杜比高清版");
        dolbyRadio.setId(102);
        qualityGroup.addView(standardRadio);
        qualityGroup.addView(highRadio);
        qualityGroup.addView(dolbyRadio);
        layout.addView(qualityGroup);
        layout.addView(createStatusRow());
        buttonRow = new LinearLayout(activity);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        buttonRow.setVisibility(View.VISIBLE);
        orderButton = new Button(activity);
        orderButton.setHeight(30);
        orderButton.setText("开通包月");
        orderButton.setGravity(Gravity.CENTER);
        orderButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Starts hidden; the bizType 20 branch also hides it.
        orderButton.setVisibility(View.GONE);
        orderButton.setOnClickListener(new OpenSongMonthClickListener(this));
        buttonRow.addView(orderButton);
        layout.addView(buttonRow);
        tipView = new TextView(activity);
        tipView.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
        tipView.setVisibility(View.GONE);
        layout.addView(tipView);
    }

    @Override
    protected final void onConfirm() {
        Log.d("FullSongView", "sure button clicked");
        // The progress is dismissed in DownloadUrlThread's finally block, not here.
        activity.showProgress("请稍候...");
        (new DownloadUrlThread(this)).start();
    }

    @Override
    protected final void onContentReady() {
        showWelcome("点击“确认”直接下载歌曲至手机");
        // On a first load, a null list leaves both maps and every price null, so all three quality
        // radios are hidden.
        ArrayList songMonthInfos = policy.getSongMonthInfos();
        if(songMonthInfos != null)
        {
        	bizMap = new HashMap();
        	dolbyMap = new HashMap();
        	 // Entries are handled in list order. The containsKey checks make each map keep the
        	 // first entry per key, but each later entry with the same resource overwrites the
        	 // price. Example: two 20 entries for 000009 leave the first in bizMap and the
        	 // second's price in standardPrice.
        	 for(Iterator iterator = songMonthInfos.iterator(); iterator.hasNext();)
             {
                 OrderInfo songMonthInfo = (OrderInfo)iterator.next();
                 if(songMonthInfo != null)
                 {
                	 String bizType = songMonthInfo.getBizType();
                	 String columnCode;
                	 String columnPrice;
 	           		 Logger.info("TAG" , "bizType = " + bizType);
 	           		 // A 20 entry enters bizMap whatever its resource; the resource only decides
 	           		 // which price field it sets.
 	           		 if("20".equalsIgnoreCase(bizType))
 	           		 {
 	           			if( !bizMap.containsKey("20"))
                         bizMap.put("20", songMonthInfo);
	                columnCode = songMonthInfo.getResource();
	           		  if("000009".equals(columnCode))
	           		  {
	           			  standardPrice = MusicApiClient.formatFee(songMonthInfo.getSalePrice()) + "  ";
	           		 }
	           		else if("020007".equals(columnCode))
	           		{
	           			 highPrice = MusicApiClient.formatFee(songMonthInfo.getSalePrice()) + "  ";
	           		}
	           		else if("020022".equals(columnCode))
	           		{
	           			 // Only the put is guarded, so dolbyPrice is reassigned by every 020022
	           			 // entry.
	           			 if(!dolbyMap.containsKey("20"))
	 	           			 dolbyMap.put("20", songMonthInfo);
	 	           			 dolbyPrice = MusicApiClient.formatFee(songMonthInfo.getSalePrice())+ "  ";
	                     }
	           		
	    		  // Every 20 entry shows the tip with the policy's remaining-download count, hides
	    		  // the order button and marks the song as subscribed.
	    		  String restTimes = policy.getRestTimes();
	    		  Logger.info("TAG" , "restTimes = " + restTimes);
	              String tip = "您已开通全曲包月下载功能，本月还可以免费下载" + restTimes + "首歌曲"; 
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
    	           			// bizType 11 is handled like 20 for maps and prices but does not set
    	           			// subscribed, so its prices are displayed as stored.
    	           			if( !bizMap.containsKey("11"))
	               		   		bizMap.put("11", songMonthInfo);
 	                columnCode = songMonthInfo.getResource();
 	           		  if("000009".equals(columnCode))
 	           		  {
 	           			  standardPrice = MusicApiClient.formatFee(songMonthInfo.getSalePrice()) + "  ";
  	           		 }
  	           		else if("020007".equals(columnCode))
  	           		{
  	           			 highPrice = MusicApiClient.formatFee(songMonthInfo.getSalePrice()) + "  ";
  	           		}
  	           		else if("020022".equals(columnCode))
  	           		{
  	           			if(!dolbyMap.containsKey("11"))
 		               		dolbyMap.put("11", songMonthInfo);
	 	           			 dolbyPrice = MusicApiClient.formatFee(songMonthInfo.getSalePrice())+ "  ";
  	                }
  	           		
    	           		}
	           		else if("00".equalsIgnoreCase(bizType))
	           		{
  	           			if( !bizMap.containsKey("00"))
 		               		bizMap.put("00", songMonthInfo);
	                columnCode = songMonthInfo.getResource();
	           		  if("000009".equals(columnCode))
	           		  {
	           			  standardPrice = MusicApiClient.formatFee(songMonthInfo.getSalePrice()) + "  ";
	           		 }
	           		else if("020007".equals(columnCode))
	           		{
	           			 highPrice = MusicApiClient.formatFee(songMonthInfo.getSalePrice()) + "  ";
	           		}
	           		else if("020022".equals(columnCode))
	           		{
	           			if(!dolbyMap.containsKey("00"))
		               		dolbyMap.put("00", songMonthInfo);
	 	           			 dolbyPrice = MusicApiClient.formatFee(songMonthInfo.getSalePrice())+ "  ";
	           		}
	           		// A 00 entry sets subscribed like 20 does, but leaves the tip and order button
	           		// untouched.
	           		subscribed = true;
 	           		}
	           		else if("30".equalsIgnoreCase(bizType))
	           		{
	           			if(!bizMap.containsKey("30"))
	           				bizMap.put("30", songMonthInfo);
	           			// A 30 entry always enters bizMap, but its prices and its dolbyMap entry
	           			// are taken only when salePrice is non-blank.
	           			columnPrice = songMonthInfo.getSalePrice();
	           			if(columnPrice != null && columnPrice.trim().length() > 0)
             		   {
 	           			columnCode = songMonthInfo.getResource();
 	           			  if("000009".equals(columnCode))
 	           			  {
 	           				  standardPrice = MusicApiClient.formatFee(songMonthInfo.getSalePrice()) + "  ";
  	           			 }
  	           			else if("020007".equals(columnCode))
  	           			{
  	           				 highPrice = MusicApiClient.formatFee(songMonthInfo.getSalePrice()) + "  ";
  	           			}
  	           			else if("020022".equals(columnCode))
  	           			{
  	           				 if(!dolbyMap.containsKey("30"))
 	               		   			dolbyMap.put("30", songMonthInfo);
		 	           			 dolbyPrice = MusicApiClient.formatFee(songMonthInfo.getSalePrice())+ "  ";
	                     }
	           			
             		   }
	           		}
                 }
             }
        }
       UserInfo userInfo = policy.getUserInfo();
        // Missing user info counts as a level other than 3, so the benefit row is added.
        String level = userInfo != null ? userInfo.getMemLevel() : null;
        // Level 3 hides the tip and benefit views and removes them from welcomeLayout; other
        // levels add a benefit row with its recommendation text.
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
       
        // A price stored by the loop ends in two spaces, so it never equals 0. When unsubscribed,
        // the stored text is shown as is; when subscribed, the price is reset to 0 and shown
        // through formatFee. A null price hides the radio.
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
        
       // Same rule as the standard radio, applied to high quality.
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
       
       // The Dolby radio checks for a 00 key in dolbyMap rather than subscribed, so with only a 20
       // subscription the Dolby price is still shown. dolbyMap is reached only when dolbyPrice is
       // non-null, and dolbyPrice is set only inside the loop that creates the maps.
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

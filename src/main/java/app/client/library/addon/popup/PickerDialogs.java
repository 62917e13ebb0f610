/*
 * Opens date and time pickers for a WebView page and reports the user's choice back by loading a
 * javascript: URL that calls WNResponseDatePicker with the caller's callback id and a quoted JSON
 * string whose dateInfo object holds the chosen fields. showPickerFragment and showPickerDialog
 * send modes 1 and 2 to a time creator and every other mode to a date creator. The fragment path
 * adds a DialogFragment through the activity's FragmentManager, while the dialog path builds an
 * AlertDialog and shows it at once. Each creator parses the value and bound strings, attaches a
 * result listener and a cancel or dismiss listener, and sets the shared static dialogOpen flag as
 * its last step. While that flag is set every creator returns null, so one picker is open at a
 * time, and each listener clears the flag before it replies.
 */
package app.client.library.addon.popup;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TimePicker;

import java.util.Calendar;

import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.LogUtil;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.view.AbstractActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PickerDialogs {

	/**
	 * Guard shared by every creator and listener. It is set only as the last step of a create
	 * method and cleared by selection, cancel and dismiss handlers, and by showPickerFragment when
	 * the fragment transaction throws. While it is true, creators return null and the show methods
	 * put up nothing.
	 */
	private static boolean dialogOpen = false;

	/**
	 * Tells the page the picker was closed without a choice, using the same WNResponseDatePicker
	 * call as a real result but with status FAIL and error "cancel.". When INSERT_SUCCESS_RESULT
	 * is false nothing is sent at all, so the page only ever hears about actual picks.
	 */
	private static void sendCancelResponse(final String callbackId, final Activity context, final WebView wv, boolean INSERT_SUCCESS_RESULT) {
        
        if (!INSERT_SUCCESS_RESULT) {
            return;
        }

		final StringBuffer js = new StringBuffer();
		js.append("javascript:WNResponseDatePicker(");
		JSONObject json = new JSONObject();
		try {
			json.put("status", "FAIL");
			json.put("error", "cancel.");
		} catch (JSONException e) {
			Logger2.printException(e);
		}
		// The JSON text goes through JSONObject.quote so it arrives as one JavaScript string
		// literal, while callbackId is appended as it stands. With id 7 the URL reads
		// javascript:WNResponseDatePicker(7, "{...}"), so the id must already be a valid
		// JavaScript argument.
		js.append(callbackId).append(", ").append(JSONObject.quote(json.toString())).append(")");
		
		// WebView methods must run on the UI thread, so the script load is posted through the
		// activity instead of being run directly on the calling thread.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				wv.loadUrl(js.toString());
			}
		});
	}
	
	
	/**
	 * Resets the guard so the next show call can create a picker; every result, cancel and dismiss
	 * path calls it before or while it replies.
	 */
	private static void clearDialogFlag() {
		dialogOpen = false;
	}

    /**
     * Resolves the style resource used to theme pickers. On KitKat and later it returns the int
     * stored under the app preference KEY_THEME, or Theme_DeviceDefault_Light_Dialog when that
     * preference is empty or the context is null. Below KitKat it always yields Theme_Panel,
     * whatever the preference holds.
     */
    public static int getDialogTheme(Context context) {
        int DEFAULT_THEME = android.R.style.Theme_DeviceDefault_Light_Dialog;
        int DEFAULT_THEME_OLD = android.R.style.Theme_Panel;


        if (context == null) {
            if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                return DEFAULT_THEME;
            } else {
                return DEFAULT_THEME_OLD;
            }
        }

        int theme = android.R.style.Theme_DeviceDefault_Dialog_NoActionBar;
        try {
            String themeInfo = CoreUtils.getAppPref("KEY_THEME", context);
            if (TextUtils.isEmpty(themeInfo)) {
                if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    theme = DEFAULT_THEME;
                } else {
                    theme = DEFAULT_THEME_OLD;
                }
            } else {
                // The preference must hold a decimal resource id. A non-numeric value throws here,
                // the empty catch swallows it, and theme keeps its
                // Theme_DeviceDefault_Dialog_NoActionBar start value rather than the light default
                // chosen for an empty preference.
                theme = Integer.parseInt(themeInfo);
            }
        } catch (Exception e) {
        }

        // The version check is applied again at the end, so a stored preference is ignored below
        // KitKat.
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            return theme;
        } else {
            return DEFAULT_THEME_OLD;
        }
    }
	
	
	// API version 11 이상부터 사용 가능.
	@TargetApi(11) 
	private synchronized static DatePickerFragment createDatePicker(final String callbackId, final Activity context, String dateValue, String dateMin, String dateMax, int pickerMode, final WebView wv, boolean INSERT_SUCCESS_RESULT, int nfocus, String langSet) {
		// Builds the fragment form of the date picker. It parses dateValue, dateMin and dateMax
		// according to pickerMode, picks a listener that replies with only that mode's fields, and
		// packs every value into the fragment's argument Bundle. The method is synchronized on the
		// class together with createDateDialog, so the guard check here and its set at the end
		// cannot interleave between those two. It returns null while another picker is open.
		if (dialogOpen) {
			return null;
		}
		
		ContextThemeWrapper contextThemeWrapper;
		// PickerDialog의 사용 가능한 시간 하한 및 상한.
		int iYear = Calendar.getInstance().get(Calendar.YEAR);
		// Starting values are today's year, zero-based month (as Calendar gives it) and day. The
		// bounds below are the fallbacks used whenever no min or max string of the right length is
		// given, and each mode overwrites only the fields its strings supply.
		int iMonth = Calendar.getInstance().get(Calendar.MONTH);
		int iDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		int iMinYear = 1901;
		int iMaxYear = 2037;
		int iMinDate = 1;
		int iMaxDate = 31;
		int iMinMonth = 1;
		int iMaxMonth = 12;
		
		int nPickerDialogMode = 0;
		
		final DatePickerDialog2.OnDateSelectedListener callbackListener;

		// True only for the month-first or day-first layouts, modes 5 and 9. It decides which
		// substring holds each field and is passed on unchanged as reverseFlag.
		boolean isReverse = false;
		
		// PickerMode에 따라 PickerDialog가 선택되도록...
		switch (pickerMode) {
			case 4: // yyyyMM
			case 5: // MMyyyy
			{
				isReverse = (pickerMode == 5);
				
				// Only an exact six-character value is read. Any other length, including the empty
				// string used when no value is sent, keeps today. Mode 4 with 202403 gives year
				// 2024 and month index 2, and mode 5 with 032024 gives the same result. Non-digit
				// text makes Integer.parseInt throw NumberFormatException out of this method.
				if(dateValue.length() == 6){
					int parsedYear;
					int parsedMonth;
                    if(isReverse){
					    parsedMonth = Integer.parseInt(dateValue.substring(0,2));
					    parsedYear = Integer.parseInt(dateValue.substring(2,6));
                    }
                    else {
					    parsedYear = Integer.parseInt(dateValue.substring(0,4));
					    parsedMonth = Integer.parseInt(dateValue.substring(4,6));
                    }
					// An out-of-range month discards both parts, so the year and month stay at
					// today together rather than mixing a given year with the current month.
					if((parsedMonth <= 12) && (parsedMonth >= 1)) {
						iMonth = parsedMonth - 1;
						iYear = parsedYear;
					}
				}

				// mindate param이 있을 시, 해당 min값을 세팅.
				if (dateMin.length() == 6) {
					// Bound strings use the same layout as dateValue. Here the year is stored
					// before the month is checked, which is why the else branch has to reset both
					// the month and the year.
					int parsedMonth;
                    if(isReverse){
					    parsedMonth = Integer.parseInt(dateMin.substring(0,2));
					    iMinYear = Integer.parseInt(dateMin.substring(2,6));
                    }
                    else {
					    iMinYear = Integer.parseInt(dateMin.substring(0,4));
					    parsedMonth = Integer.parseInt(dateMin.substring(4,6));
                    }
					if((parsedMonth <= 12) && (parsedMonth >= 1)) {
						iMinMonth = parsedMonth - 1;
					} else {
						// min값은 형식이 맞지 않을 경우 default값 세팅.
						iMinMonth = 1;
						iMinYear = 1901;
					}
				}
				
				// maxdate param이 있을 시, 해당 max값을 세팅.
				if (dateMax.length() == 6) {
					// Mirrors the minimum parse. An invalid month, such as 13 in 203013, restores
					// both upper defaults.
					int parsedMonth;
                    if(isReverse){
					    parsedMonth = Integer.parseInt(dateMax.substring(0,2));
					    iMaxYear = Integer.parseInt(dateMax.substring(2,6));
                    }
                    else {
					    iMaxYear = Integer.parseInt(dateMax.substring(0,4));
					    parsedMonth = Integer.parseInt(dateMax.substring(4,6));
                    }
					if((parsedMonth <= 12) && (parsedMonth >= 1)) {
						iMaxMonth = parsedMonth - 1;
					} else {
						// max값은 형식이 맞지 않을 경우 default값 세팅.
						iMaxYear = 2037;
						iMaxMonth = 12;
					}
				}
				
				// Result listener for the year-month modes. It clears the guard, turns a cancel
				// into sendCancelResponse, and otherwise replies with yyyy and a two-digit MM. For
				// example, yyyy 2024 with mm 2 yields yyyy "2024" and MM "03" inside dateInfo.
				callbackListener = new DatePickerDialog2.OnDateSelectedListener() {
				    @Override
				    public void onDateSelected(final DatePicker view, int yyyy, int mm, int dd, int week, boolean isCanceled) {
				        clearDialogFlag();
				    	if(isCanceled) {
				    		sendCancelResponse(callbackId, context, wv, INSERT_SUCCESS_RESULT);
				    		return;
						}
				        final StringBuffer js = new StringBuffer();
				        js.append("javascript:WNResponseDatePicker(");
				        StringBuilder sb = new StringBuilder();
				        JSONObject json = new JSONObject();
				        JSONObject jsonResponse = new JSONObject();
				        
			    		String strYear = String.valueOf(yyyy);
			    		String strMonth;

			    		// 월 값은 0부터 시작하므로 1을 더함.
			    		int month = mm + 1;
			    		// The month is padded by hand: month 9 becomes "09", while 10 through 12
			    		// are used as they are.
			    		if (month > 9) {
			    			strMonth = String.valueOf(month);
			    		} else {
			    			// 값이 한자릿수일 경우 0을 덧붙여줌.
			    			sb.delete(0, sb.length());
				    		strMonth = sb.append("0").append(month).toString();
			    		}
	    		        
				        try {
				        	// status is added only when INSERT_SUCCESS_RESULT is set. Otherwise
				        	// the page receives just the date fields with no status key.
				        	if(INSERT_SUCCESS_RESULT) {
				        		json.put("status", "SUCCESS");
				        	}
				        	json.put("yyyy", strYear);
				        	json.put("MM", strMonth);
				        	
				        } catch (JSONException e) {
							Logger2.printException(e);
				        }
	    		        
	    		        try {
	    		        	// The fields are nested under dateInfo, which is the only key of the
	    		        	// outer object that is quoted into the call.
	    		        	jsonResponse.put("dateInfo", json);
	    				} catch (JSONException e) {
	    					e.printStackTrace();
	    				}
	    		        
	    		        js.append(callbackId).append(", ").append(JSONObject.quote(jsonResponse.toString())).append(")");

				        context.runOnUiThread(new Runnable() {
				            @Override
				            public void run() {
				            	wv.loadUrl(js.toString()); 
				            }
				        });
				    }
				};
				
				// Day bounds are set to the full 1 to 31 span because these modes do not pick a
				// day.
				iMinDate = 1;
				iMaxDate = 31;
				nPickerDialogMode = 3;
				break;
			}
			case 6: // yyyy
			{
				isReverse = false;
				
				// Year only. A four-character value, min or max replaces the year directly with no
				// range check, so min 2000 and max 2030 limit the year to that span.
				if(dateValue.length() == 4){
					iYear = Integer.parseInt(dateValue);
				}
				
				if (dateMin.length() == 4) {
					iMinYear = Integer.parseInt(dateMin);
				}
				
				if (dateMax.length() == 4) {
					iMaxYear = Integer.parseInt(dateMax);
				}
				
				// Replies with yyyy only, plus status when INSERT_SUCCESS_RESULT is set.
				callbackListener = new DatePickerDialog2.OnDateSelectedListener() {
				    @Override
				    public void onDateSelected(final DatePicker view, int yyyy, int mm, int dd, int week, boolean isCanceled) {
				        clearDialogFlag();
				    	if(isCanceled) {
				    		sendCancelResponse(callbackId, context, wv, INSERT_SUCCESS_RESULT);
				    		return;
						}
				        final StringBuffer js = new StringBuffer();
				        js.append("javascript:WNResponseDatePicker(");
				        JSONObject json = new JSONObject();
				        JSONObject jsonResponse = new JSONObject();

			    		String strYear = String.valueOf(yyyy);
	    		        
				        try {
				        	if(INSERT_SUCCESS_RESULT) {
				        		json.put("status", "SUCCESS");
				        	}
				        	json.put("yyyy", strYear);
				        	
				        } catch (JSONException e) {
							Logger2.printException(e);
				        }
	    		        
	    		        try {
	    		        	jsonResponse.put("dateInfo", json);
	    				} catch (JSONException e) {
	    					e.printStackTrace();
	    				}
	    		        
	    		        js.append(callbackId).append(", ").append(JSONObject.quote(jsonResponse.toString())).append(")");

				        context.runOnUiThread(new Runnable() {
				            @Override
				            public void run() {
				            	wv.loadUrl(js.toString());
				            }
				        });
				    }
				};
				
				// Month and day bounds are forced to their full spans, so only the year limits
				// apply in this mode.
				iMinDate = 1;
				iMinMonth = 1;
				iMaxDate = 31;
				iMaxMonth = 12;
				nPickerDialogMode = 1;
				break;
			}
			case 7: // MM
			{
				isReverse = false;
				
				// Month only. A two-character value such as 07 becomes month index 6. A min or max
				// also pins its year to the current year, so the range stays within this year.
				if(dateValue.length() == 2){
					iMonth = Integer.parseInt(dateValue);
					--iMonth;
				}
				
				if (dateMin.length() == 2) {
					iMinMonth = Integer.parseInt(dateMin);
					--iMinMonth;
					iMinYear = iYear;
				}
				
				if (dateMax.length() == 2) {
					iMaxMonth = Integer.parseInt(dateMax);
					--iMaxMonth;
					iMaxYear = iYear;
				}
				
				// Replies with only the padded MM, adding 1 to the zero-based month from the
				// picker.
				callbackListener = new DatePickerDialog2.OnDateSelectedListener() {
				    @Override
				    public void onDateSelected(final DatePicker view, int yyyy, int mm, int dd, int week, boolean isCanceled) {
				        clearDialogFlag();
				    	if(isCanceled) {
				    		sendCancelResponse(callbackId, context, wv, INSERT_SUCCESS_RESULT);
				    		return;
						}
				        final StringBuffer js = new StringBuffer();
				        js.append("javascript:WNResponseDatePicker(");
				        StringBuilder sb = new StringBuilder();
				        JSONObject json = new JSONObject();
				        JSONObject jsonResponse = new JSONObject();

			    		String strMonth;

			    		// 월 값은 0부터 시작하므로 1을 더함.
			    		int month = mm + 1;
			    		if (month > 9) {
			    			strMonth = String.valueOf(month);
			    		} else {
			    			// 값이 한자릿수일 경우 0을 덧붙여줌.
			    			sb.delete(0, sb.length());
				    		strMonth = sb.append("0").append(month).toString();
			    		}
	    		        
				        try {
				        	if(INSERT_SUCCESS_RESULT) {
				        		json.put("status", "SUCCESS");
				        	}
				        	json.put("MM", strMonth);
				        	
				        } catch (JSONException e) {
							Logger2.printException(e);
				        }
	    		        
	    		        try {
	    		        	jsonResponse.put("dateInfo", json);
	    				} catch (JSONException e) {
	    					e.printStackTrace();
	    				}
	    		        
	    		        js.append(callbackId).append(", ").append(JSONObject.quote(jsonResponse.toString())).append(")");

				        context.runOnUiThread(new Runnable() {
				            @Override
				            public void run() {
				            	wv.loadUrl(js.toString());
				            }
				        });
				    }
				};
				
				iMinDate = 1;
				iMaxDate = 31;
				nPickerDialogMode = 2;
				break;
			}
			case 8: // dd
			{
				isReverse = false;
				
				// Day only. A two-character value sets the day and forces the month to January
				// (index 0). Because this runs first, the min and max below copy month 0 when a
				// value was given and the current month otherwise, always with the current year.
				if(dateValue.length() == 2){
					iDate = Integer.parseInt(dateValue);
					iMonth = 0;
				}
				
				if (dateMin.length() == 2) {
					iMinDate = Integer.parseInt(dateMin);
					iMinYear = iYear;
					iMinMonth = iMonth;
				}
				
				if (dateMax.length() == 2) {
					iMaxDate = Integer.parseInt(dateMax);
					iMaxYear = iYear;
					iMaxMonth = iMonth;
				}
				
				// Replies with only the two-digit dd. No offset is added because the day is
				// already one-based.
				callbackListener = new DatePickerDialog2.OnDateSelectedListener() {
				    @Override
				    public void onDateSelected(final DatePicker view, int yyyy, int mm, int dd, int week, boolean isCanceled) {
				        clearDialogFlag();
				    	if(isCanceled) {
				    		sendCancelResponse(callbackId, context, wv, INSERT_SUCCESS_RESULT);
				    		return;
						}
				        final StringBuffer js = new StringBuffer();
				        js.append("javascript:WNResponseDatePicker(");
				        StringBuilder sb = new StringBuilder();
				        JSONObject json = new JSONObject();
				        JSONObject jsonResponse = new JSONObject();

			    		String strDate;

			    		if (dd > 9) {
			    			strDate = String.valueOf(dd);
			    		} else {
			    			// 값이 한자릿수일 경우 0을 덧붙여줌.
			    			sb.delete(0, sb.length());
				    		strDate = sb.append("0").append(dd).toString();
			    		}
	    		        
				        try {
				        	if(INSERT_SUCCESS_RESULT) {
				        		json.put("status", "SUCCESS");
				        	}
				        	json.put("dd", strDate);
				        	
				        } catch (JSONException e) {
							Logger2.printException(e);
				        }
	    		        
	    		        try {
	    		        	jsonResponse.put("dateInfo", json);
	    				} catch (JSONException e) {
	    					e.printStackTrace();
	    				}
	    		        
	    		        js.append(callbackId).append(", ").append(JSONObject.quote(jsonResponse.toString())).append(")");
				        
				        context.runOnUiThread(new Runnable() {
				            @Override
				            public void run() {
				            	wv.loadUrl(js.toString()); 
				            }
				        });
				    }
				};
				
				// Unlike the other cases, this one keeps the day bounds parsed above instead of
				// resetting them to 1 and 31.
				nPickerDialogMode = 4;
				break;
			}
			case 9: // ddMMyyyy
			default: // yyyyMMdd
			{
				// Full dates: mode 9 reads ddMMyyyy, and any mode not matched above reads
				// yyyyMMdd.
				isReverse = (pickerMode == 9);
				
				// Mode 9 with 15032024 gives day 15, month index 2 and year 2024, while the
				// default layout needs 20240315 for the same date. The check only keeps the day
				// within 1 to 31, so a value like 31 February is passed on as it is.
				if(dateValue.length() == 8){
					int parsedYear;
					int parsedMonth;
					int parsedDate;
					if(isReverse){
						parsedYear = Integer.parseInt(dateValue.substring(4,8));
						parsedMonth = Integer.parseInt(dateValue.substring(2,4));
						parsedDate = Integer.parseInt(dateValue.substring(0,2));
					}
					else {
						parsedYear = Integer.parseInt(dateValue.substring(0,4));
						parsedMonth = Integer.parseInt(dateValue.substring(4,6));
						parsedDate = Integer.parseInt(dateValue.substring(6,8));
					}
					// All three parsed fields are kept or dropped together, so a bad month or day
					// leaves today in place.
					if((parsedMonth <= 12) && (parsedMonth >= 1) && (parsedDate <= 31) && (parsedDate >= 1)) {
						iMonth = parsedMonth - 1;
						iDate = parsedDate;
						iYear = parsedYear;
					}
				}
				
				// mindate param이 있을 시, 해당 min값을 세팅.
				if (dateMin.length() == 8) {
					// The day goes straight into iMinDate before validation, so the else branch
					// resets the year, month and day together.
					int parsedMonth;
					if(isReverse){
						iMinYear = Integer.parseInt(dateMin.substring(4,8));
						parsedMonth = Integer.parseInt(dateMin.substring(2,4));
						iMinDate = Integer.parseInt(dateMin.substring(0,2));
					} else {
						iMinYear = Integer.parseInt(dateMin.substring(0,4));
						parsedMonth = Integer.parseInt(dateMin.substring(4,6));
						iMinDate = Integer.parseInt(dateMin.substring(6,8));
					}
					if((parsedMonth <= 12) && (parsedMonth >= 1) && (iMinDate <= 31) && (iMinDate >= 1)) {
						iMinMonth = parsedMonth - 1;
					} else {
						// min값은 형식이 맞지 않을 경우 default값 세팅.
						iMinYear = 1901;
						iMinMonth = 1;
						iMinDate = 1;
					}
				}
				
				// maxdate param이 있을 시, 해당 max값을 세팅.
				if (dateMax.length() == 8) {
					// Same as the minimum: a bad month or day restores all three upper defaults.
					int parsedMonth;
					if(isReverse){
						iMaxYear = Integer.parseInt(dateMax.substring(4,8));
						parsedMonth = Integer.parseInt(dateMax.substring(2,4));
						iMaxDate = Integer.parseInt(dateMax.substring(0,2));
					} else {
						iMaxYear = Integer.parseInt(dateMax.substring(0,4));
						parsedMonth = Integer.parseInt(dateMax.substring(4,6));
						iMaxDate = Integer.parseInt(dateMax.substring(6,8));
					}
					if((parsedMonth <= 12) && (parsedMonth >= 1) && (iMaxDate <= 31) && (iMaxDate >= 1)) {
						iMaxMonth = parsedMonth - 1;
					} else {
						// max값은 형식이 맞지 않을 경우 default값 세팅.
						iMaxYear = 2037;
						iMaxMonth = 12;
						iMaxDate = 31;
					}
				}
				
				// Replies with yyyy, a padded MM and a padded dd, and adds week only when the
				// picker passes a value from 0 to 6. Any other week value, such as a negative one,
				// leaves that key out.
				callbackListener = new DatePickerDialog2.OnDateSelectedListener() {
				    @Override
				    public void onDateSelected(final DatePicker view, int yyyy, int mm, int dd, int week, boolean isCanceled) {
				        clearDialogFlag();
						if(isCanceled) {
							sendCancelResponse(callbackId, context, wv, INSERT_SUCCESS_RESULT);
				    		return;
						}
				        final StringBuffer js = new StringBuffer();
				        js.append("javascript:WNResponseDatePicker(");
				        StringBuilder sb = new StringBuilder();
				        JSONObject json = new JSONObject();
				        JSONObject jsonResponse = new JSONObject();
				        
			    		String strYear = String.valueOf(yyyy);
			    		String strMonth;
			    		String strDate;

			    		// 월 값은 0부터 시작하므로 1을 더함.
			    		int month = mm + 1;
			    		if (month > 9) {
			    			strMonth = String.valueOf(month);
			    		} else {
			    			// 값이 한자릿수일 경우 0을 덧붙여줌.
			    			sb.delete(0, sb.length());
				    		strMonth = sb.append("0").append(month).toString();
			    		}

			    		if (dd > 9) {
			    			strDate = String.valueOf(dd);
			    		} else {
			    			// 값이 한자릿수일 경우 0을 덧붙여줌.
			    			sb.delete(0, sb.length());
				    		strDate = sb.append("0").append(dd).toString();
			    		}
	    		        
	    		        try {
							if(INSERT_SUCCESS_RESULT) {
								json.put("status", "SUCCESS");
							}
							// week is stored as a number, unlike the other fields, which are
							// padded strings.
							if (week >= 0 && week <= 6) {
								json.put("yyyy", strYear);
								json.put("MM", strMonth);
								json.put("dd", strDate);
								json.put("week", week);
							} else {
								// week 정보가 넘어오고 있지 않을 경우 week 값은 제외!
								json.put("yyyy", strYear);
								json.put("MM", strMonth);
								json.put("dd", strDate);
							}
	    		        } catch (JSONException e) {
							Logger2.printException(e);
	    		        }
	    		        
	    		        try {
	    		        	jsonResponse.put("dateInfo", json);
	    				} catch (JSONException e) {
	    					e.printStackTrace();
	    				}
	    		        
	    		        js.append(callbackId).append(", ").append(JSONObject.quote(jsonResponse.toString())).append(")");
	    		        
	    		        context.runOnUiThread(new Runnable() {
	    		            @Override
	    		            public void run() {
	    		            	wv.loadUrl(js.toString());  
	    		            }
	    		        });
				    }
				};
				
				nPickerDialogMode = 7;
				break;
			}
		} // end of switch
		
		// The theme is resolved from the activity on each call, so a changed KEY_THEME preference
		// applies to the next picker.
		contextThemeWrapper = getThemeWrapper(context);
		final DatePickerFragment dl =
				new DatePickerFragment();
		// The themed context and the listener reach the fragment through setters, while all
		// numeric settings travel in the argument Bundle below.
		dl.setContext(contextThemeWrapper);

		dl.setOnDateSetListener(callbackListener);
		
		// Months in the Bundle are zero-based as computed above. The keys and the value of
		// pickerType are what the fragment receives from this method.
		Bundle args = new Bundle();
		args.putInt("yy", iYear);
		args.putInt("mm", iMonth);
		args.putInt("dd", iDate);
		args.putInt("low_yy", iMinYear);
		args.putInt("low_mm", iMinMonth);
		args.putInt("low_dd", iMinDate);
		args.putInt("max_yy", iMaxYear);
		args.putInt("max_mm", iMaxMonth);
		args.putInt("max_dd", iMaxDate);
		args.putInt("pickerType", nPickerDialogMode);
		args.putBoolean("reverseFlag",isReverse);
		args.putInt("focusType", nfocus);
		args.putString("langSet", langSet);
		
		dl.setArguments(args);
		
		// for cancel action
		dl.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Runs when the fragment is cancelled instead of answered. It clears the guard and
				// sends the same cancel reply as the isCanceled path of the result listener.
				clearDialogFlag();
				sendCancelResponse(callbackId, context, wv, INSERT_SUCCESS_RESULT);
				return;
			}
		});
		
		// The guard is set only after the picker is fully built, which is why every early return
		// above leaves it untouched.
		dialogOpen = true;
		
		return dl;
	}

	@TargetApi(11)
	private synchronized static AlertDialog createDateDialog(final String callbackId, final Activity context, String dateValue, String dateMin, String dateMax, int pickerMode, final WebView wv, boolean INSERT_SUCCESS_RESULT, int nfocus, String langSet) {
		// Same parsing rules and replies as createDatePicker, but it builds a DatePickerDialog2
		// directly from the parsed values instead of a fragment with a Bundle. The caller must
		// show the returned dialog. It returns null while another picker is open.
		if (dialogOpen) {
			return null;
		}
		ContextThemeWrapper contextThemeWrapper;
        
		// PickerDialog의 사용 가능한 시간 하한 및 상한.
		int iYear = Calendar.getInstance().get(Calendar.YEAR);
		int iMonth = Calendar.getInstance().get(Calendar.MONTH);
		int iDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		int iMinYear = 1901;
		int iMaxYear = 2037;
		int iMinDate = 1;
		int iMaxDate = 31;
		int iMinMonth = 1;
		int iMaxMonth = 12;
		
		int nPickerDialogType = 0;
		
		final DatePickerDialog2.OnDateSelectedListener callbackListener;
		
		// Assigned only after the switch, once every bound and the listener are known.
		DatePickerDialog2 dl = null;
		
		boolean isReverse = false;
		
		// PickerMode에 따라 PickerDialog가 선택되도록...
		switch (pickerMode) {
			case 4: // yyyyMM
			case 5: // MMyyyy
			{
				isReverse = (pickerMode == 5);
				
				// Six-character year-month value with the same layout as in createDatePicker. Mode
				// 5 with 122023 gives year 2023 and month index 11.
				if(dateValue.length() == 6){
					int parsedYear;
					int parsedMonth;
                    if(isReverse){
					    parsedMonth = Integer.parseInt(dateValue.substring(0,2));
					    parsedYear = Integer.parseInt(dateValue.substring(2,6));
                    }
                    else {
					    parsedYear = Integer.parseInt(dateValue.substring(0,4));
					    parsedMonth = Integer.parseInt(dateValue.substring(4,6));
                    }
					if((parsedMonth <= 12) && (parsedMonth >= 1)) {
						iMonth = parsedMonth - 1;
						iYear = parsedYear;
					}
				}

				// mindate param이 있을 시, 해당 min값을 세팅.
				if (dateMin.length() == 6) {
					int parsedMonth;
                    if(isReverse){
					    parsedMonth = Integer.parseInt(dateMin.substring(0,2));
					    iMinYear = Integer.parseInt(dateMin.substring(2,6));
                    }
                    else {
					    iMinYear = Integer.parseInt(dateMin.substring(0,4));
					    parsedMonth = Integer.parseInt(dateMin.substring(4,6));
                    }
					if((parsedMonth <= 12) && (parsedMonth >= 1)) {
						iMinMonth = parsedMonth - 1;
					} else {
						// min값은 형식이 맞지 않을 경우 default값 세팅.
						iMinMonth = 1;
						iMinYear = 1901;
					}
				}
				
				// maxdate param이 있을 시, 해당 max값을 세팅.
				if (dateMax.length() == 6) {
					int parsedMonth;
                    if(isReverse){
					    parsedMonth = Integer.parseInt(dateMax.substring(0,2));
					    iMaxYear = Integer.parseInt(dateMax.substring(2,6));
                    }
                    else {
					    iMaxYear = Integer.parseInt(dateMax.substring(0,4));
					    parsedMonth = Integer.parseInt(dateMax.substring(4,6));
                    }
					if((parsedMonth <= 12) && (parsedMonth >= 1)) {
						iMaxMonth = parsedMonth - 1;
					} else {
						// max값은 형식이 맞지 않을 경우 default값 세팅.
						iMaxYear = 2037;
						iMaxMonth = 12;
					}
				}
				
				// Reply for the year-month modes: yyyy and padded MM, plus status when requested.
				callbackListener = new DatePickerDialog2.OnDateSelectedListener() {
				    @Override
				    public void onDateSelected(final DatePicker view, int yyyy, int mm, int dd, int week, boolean isCanceled) {
				        clearDialogFlag();
				    	if(isCanceled) {
				    		sendCancelResponse(callbackId, context, wv, INSERT_SUCCESS_RESULT);
				    		return;
						}
				        final StringBuffer js = new StringBuffer();
				        js.append("javascript:WNResponseDatePicker(");
				        StringBuilder sb = new StringBuilder();
				        JSONObject json = new JSONObject();
				        JSONObject jsonResponse = new JSONObject();
				        
			    		String strYear = String.valueOf(yyyy);
			    		String strMonth;

			    		// 월 값은 0부터 시작하므로 1을 더함.
			    		int month = mm + 1;
			    		if (month > 9) {
			    			strMonth = String.valueOf(month);
			    		} else {
			    			// 값이 한자릿수일 경우 0을 덧붙여줌.
			    			sb.delete(0, sb.length());
				    		strMonth = sb.append("0").append(month).toString();
			    		}
	    		        
				        try {
				        	if(INSERT_SUCCESS_RESULT) {
				        		json.put("status", "SUCCESS");
				        	}
				        	json.put("yyyy", strYear);
				        	json.put("MM", strMonth);
				        	
				        } catch (JSONException e) {
				        	Logger2.printException(e);
				        }
	    		        
	    		        try {
	    		        	jsonResponse.put("dateInfo", json);
	    				} catch (JSONException e) {
	    					e.printStackTrace();
	    				}
	    		        
	    		        js.append(callbackId).append(", ").append(JSONObject.quote(jsonResponse.toString())).append(")");

				        context.runOnUiThread(new Runnable() {
				            @Override
				            public void run() {
				            	wv.loadUrl(js.toString()); 
				            }
				        });
				    }
				};
				
				iMinDate = 1;
				iMaxDate = 31;
				nPickerDialogType = 3;
				break;
			}
			case 6: // yyyy
			{
				isReverse = false;
				
				// Year value and year bounds are taken as they are from four-character strings.
				if(dateValue.length() == 4){
					iYear = Integer.parseInt(dateValue);
				}
				
				if (dateMin.length() == 4) {
					iMinYear = Integer.parseInt(dateMin);
				}
				
				if (dateMax.length() == 4) {
					iMaxYear = Integer.parseInt(dateMax);
				}
				
				callbackListener = new DatePickerDialog2.OnDateSelectedListener() {
				    @Override
				    public void onDateSelected(final DatePicker view, int yyyy, int mm, int dd, int week, boolean isCanceled) {
				        clearDialogFlag();
				    	if(isCanceled) {
				    		sendCancelResponse(callbackId, context, wv, INSERT_SUCCESS_RESULT);
				    		return;
						}
				        final StringBuffer js = new StringBuffer();
				        js.append("javascript:WNResponseDatePicker(");
				        JSONObject json = new JSONObject();
				        JSONObject jsonResponse = new JSONObject();

			    		String strYear = String.valueOf(yyyy);
	    		        
				        try {
				        	if(INSERT_SUCCESS_RESULT) {
				        		json.put("status", "SUCCESS");
				        	}
				        	json.put("yyyy", strYear);
				        	
				        } catch (JSONException e) {
							Logger2.printException(e);
				        }
	    		        
	    		        try {
	    		        	jsonResponse.put("dateInfo", json);
	    				} catch (JSONException e) {
	    					e.printStackTrace();
	    				}
	    		        
	    		        js.append(callbackId).append(", ").append(JSONObject.quote(jsonResponse.toString())).append(")");

				        context.runOnUiThread(new Runnable() {
				            @Override
				            public void run() {
				            	wv.loadUrl(js.toString());
				            }
				        });
				    }
				};
				
				iMinDate = 1;
				iMinMonth = 1;
				iMaxDate = 31;
				iMaxMonth = 12;
				nPickerDialogType = 1;
				break;
			}
			case 7: // MM
			{
				isReverse = false;

                // Zero-based month from a two-character value. Min and max pin their year to the
                // current year.
                if(dateValue.length() == 2){
					iMonth = Integer.parseInt(dateValue);
					--iMonth;
				}

				if (dateMin.length() == 2) {
					iMinMonth = Integer.parseInt(dateMin);
					--iMinMonth;
					iMinYear = iYear;
				}
				
				if (dateMax.length() == 2) {
					iMaxMonth = Integer.parseInt(dateMax);
					--iMaxMonth;
					iMaxYear = iYear;
				}
				
				callbackListener = new DatePickerDialog2.OnDateSelectedListener() {
				    @Override
				    public void onDateSelected(final DatePicker view, int yyyy, int mm, int dd, int week, boolean isCanceled) {
				        clearDialogFlag();
				    	if(isCanceled) {
				    		sendCancelResponse(callbackId, context, wv, INSERT_SUCCESS_RESULT);
				    		return;
						}
				        final StringBuffer js = new StringBuffer();
				        js.append("javascript:WNResponseDatePicker(");
				        StringBuilder sb = new StringBuilder();
				        JSONObject json = new JSONObject();
				        JSONObject jsonResponse = new JSONObject();

			    		String strMonth;

			    		// 월 값은 0부터 시작하므로 1을 더함.
			    		int month = mm + 1;
			    		if (month > 9) {
			    			strMonth = String.valueOf(month);
			    		} else {
			    			// 값이 한자릿수일 경우 0을 덧붙여줌.
			    			sb.delete(0, sb.length());
				    		strMonth = sb.append("0").append(month).toString();
			    		}
	    		        
				        try {
				        	if(INSERT_SUCCESS_RESULT) {
				        		json.put("status", "SUCCESS");
				        	}
				        	json.put("MM", strMonth);
				        	
				        } catch (JSONException e) {
							Logger2.printException(e);
				        }
	    		        
	    		        try {
	    		        	jsonResponse.put("dateInfo", json);
	    				} catch (JSONException e) {
	    					e.printStackTrace();
	    				}
	    		        
	    		        js.append(callbackId).append(", ").append(JSONObject.quote(jsonResponse.toString())).append(")");

				        context.runOnUiThread(new Runnable() {
				            @Override
				            public void run() {
				            	wv.loadUrl(js.toString());
				            }
				        });
				    }
				};
				
				iMinDate = 1;
				iMaxDate = 31;
				nPickerDialogType = 2;
				break;
			}
			case 8: // dd
			{
				isReverse = false;
				
				// The month is forced to January when a day value is given, and the min and max
				// below copy that month.
				if(dateValue.length() == 2){
					iDate = Integer.parseInt(dateValue);
					iMonth = 0;
				}

				if (dateMin.length() == 2) {
					iMinDate = Integer.parseInt(dateMin);
					iMinYear = iYear;
					iMinMonth = iMonth;
				}
				
				if (dateMax.length() == 2) {
					iMaxDate = Integer.parseInt(dateMax);
					iMaxYear = iYear;
					iMaxMonth = iMonth;
				}
				
				callbackListener = new DatePickerDialog2.OnDateSelectedListener() {
				    @Override
				    public void onDateSelected(final DatePicker view, int yyyy, int mm, int dd, int week, boolean isCanceled) {
				        clearDialogFlag();
				    	if(isCanceled) {
				    		sendCancelResponse(callbackId, context, wv, INSERT_SUCCESS_RESULT);
				    		return;
						}
				        final StringBuffer js = new StringBuffer();
				        js.append("javascript:WNResponseDatePicker(");
				        StringBuilder sb = new StringBuilder();
				        JSONObject json = new JSONObject();
				        JSONObject jsonResponse = new JSONObject();

			    		String strDate;

			    		if (dd > 9) {
			    			strDate = String.valueOf(dd);
			    		} else {
			    			// 값이 한자릿수일 경우 0을 덧붙여줌.
			    			sb.delete(0, sb.length());
				    		strDate = sb.append("0").append(dd).toString();
			    		}
	    		        
				        try {
				        	if(INSERT_SUCCESS_RESULT) {
				        		json.put("status", "SUCCESS");
				        	}
				        	json.put("dd", strDate);
				        	
				        } catch (JSONException e) {
							Logger2.printException(e);
				        }
	    		        
	    		        try {
	    		        	jsonResponse.put("dateInfo", json);
	    				} catch (JSONException e) {
	    					e.printStackTrace();
	    				}
	    		        
	    		        js.append(callbackId).append(", ").append(JSONObject.quote(jsonResponse.toString())).append(")");

				        context.runOnUiThread(new Runnable() {
				            @Override
				            public void run() {
				            	wv.loadUrl(js.toString()); 
				            }
				        });
				    }
				};
				
				nPickerDialogType = 4;
				break;
			}
			case 9: // ddMMyyyy
			default: // yyyyMMdd
			{
				isReverse = (pickerMode == 9);
				
				// Same full-date parsing as createDatePicker: eight characters, read day-first
				// when the mode is 9.
				if (dateValue.length() == 8) {
					int parsedYear;
					int parsedMonth;
					int parsedDate;
					if (isReverse) {
						parsedYear = Integer.parseInt(dateValue.substring(4, 8));
						parsedMonth = Integer.parseInt(dateValue.substring(2, 4));
						parsedDate = Integer.parseInt(dateValue.substring(0, 2));
					} else {
						parsedYear = Integer.parseInt(dateValue.substring(0, 4));
						parsedMonth = Integer.parseInt(dateValue.substring(4, 6));
						parsedDate = Integer.parseInt(dateValue.substring(6, 8));
					}
					if ((parsedMonth <= 12) && (parsedMonth >= 1) && (parsedDate <= 31) && (parsedDate >= 1)) {
						iMonth = parsedMonth - 1;
						iDate = parsedDate;
						iYear = parsedYear;
					}
				}

				// mindate param이 있을 시, 해당 min값을 세팅.
				if (dateMin.length() == 8) {
					int parsedMonth;
					if (isReverse) {
						iMinYear = Integer.parseInt(dateMin.substring(4, 8));
						parsedMonth = Integer.parseInt(dateMin.substring(2, 4));
						iMinDate = Integer.parseInt(dateMin.substring(0, 2));
					} else {
						iMinYear = Integer.parseInt(dateMin.substring(0, 4));
						parsedMonth = Integer.parseInt(dateMin.substring(4, 6));
						iMinDate = Integer.parseInt(dateMin.substring(6, 8));
					}
					if ((parsedMonth <= 12) && (parsedMonth >= 1) && (iMinDate <= 31) && (iMinDate >= 1)) {
						iMinMonth = parsedMonth - 1;
					} else {
						// min값은 형식이 맞지 않을 경우 default값 세팅.
						iMinYear = 1901;
						iMinMonth = 1;
						iMinDate = 1;
					}
				}

				// maxdate param이 있을 시, 해당 max값을 세팅.
				if (dateMax.length() == 8) {
					int parsedMonth;
					if (isReverse) {
						iMaxYear = Integer.parseInt(dateMax.substring(4, 8));
						parsedMonth = Integer.parseInt(dateMax.substring(2, 4));
						iMaxDate = Integer.parseInt(dateMax.substring(0, 2));
					} else {
						iMaxYear = Integer.parseInt(dateMax.substring(0, 4));
						parsedMonth = Integer.parseInt(dateMax.substring(4, 6));
						iMaxDate = Integer.parseInt(dateMax.substring(6, 8));
					}
					if ((parsedMonth <= 12) && (parsedMonth >= 1) && (iMaxDate <= 31) && (iMaxDate >= 1)) {
						iMaxMonth = parsedMonth - 1;
					} else {
						// max값은 형식이 맞지 않을 경우 default값 세팅.
						iMaxYear = 2037;
						iMaxMonth = 12;
						iMaxDate = 31;
					}
				}

				// Reply with yyyy, MM and dd, plus week only when it lies from 0 to 6.
				callbackListener = new DatePickerDialog2.OnDateSelectedListener() {
					@Override
					public void onDateSelected(final DatePicker view, int yyyy, int mm, int dd, int week, boolean isCanceled) {
						clearDialogFlag();
						if (isCanceled) {
							sendCancelResponse(callbackId, context, wv, INSERT_SUCCESS_RESULT);
							return;
						}
						final StringBuffer js = new StringBuffer();
						js.append("javascript:WNResponseDatePicker(");
						StringBuilder sb = new StringBuilder();
						JSONObject json = new JSONObject();
						JSONObject jsonResponse = new JSONObject();

						String strYear = String.valueOf(yyyy);
						String strMonth;
						String strDate;

						// 월 값은 0부터 시작하므로 1을 더함.
						int month = mm + 1;
						if (month > 9) {
							strMonth = String.valueOf(month);
						} else {
							// 값이 한자릿수일 경우 0을 덧붙여줌.
							sb.delete(0, sb.length());
							strMonth = sb.append("0").append(month).toString();
						}

						if (dd > 9) {
							strDate = String.valueOf(dd);
						} else {
							// 값이 한자릿수일 경우 0을 덧붙여줌.
							sb.delete(0, sb.length());
							strDate = sb.append("0").append(dd).toString();
						}

						try {
							if (INSERT_SUCCESS_RESULT) {
								json.put("status", "SUCCESS");
							}
							if (week >= 0 && week <= 6) {
								json.put("yyyy", strYear);
								json.put("MM", strMonth);
								json.put("dd", strDate);
								json.put("week", week);
							} else {
								// week 정보가 넘어오고 있지 않을 경우 week 값은 제외!
								json.put("yyyy", strYear);
								json.put("MM", strMonth);
								json.put("dd", strDate);
							}
						} catch (JSONException e) {
							Logger2.printException(e);
						}

						try {
							jsonResponse.put("dateInfo", json);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						js.append(callbackId).append(", ").append(JSONObject.quote(jsonResponse.toString())).append(")");

						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								wv.loadUrl(js.toString());
							}
						});
					}
				};

				nPickerDialogType = 7;
				break;
			}
		}
		
		contextThemeWrapper = getThemeWrapper(context);
		
		// Passes the picker type, the initial date, the minimum triple and the maximum triple in
		// that order, followed by the reverse flag, focus type and language.
		dl = new DatePickerDialog2(contextThemeWrapper, callbackListener,
				nPickerDialogType, iYear, iMonth, iDate, iMinYear, iMinMonth, iMinDate, iMaxYear, iMaxMonth, iMaxDate, isReverse, nfocus, langSet);

		// for cancel action
		dl.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// A cancel clears the guard and notifies the page, as the fragment path does.
				clearDialogFlag();
				sendCancelResponse(callbackId, context, wv, INSERT_SUCCESS_RESULT);
				return;
			}
		});
		
		// Set last, after the dialog and both of its listeners exist.
		dialogOpen = true;
		
		return dl;
	}

	/**
	 * Wraps the context with getDialogTheme on KitKat and later and with Theme_Panel below it.
	 * Since getDialogTheme also returns Theme_Panel below KitKat, both branches agree there.
	 */
	public static ContextThemeWrapper getThemeWrapper(Context context) {
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            return new ContextThemeWrapper(context, getDialogTheme(context));
        } else {
            return new ContextThemeWrapper(context, android.R.style.Theme_Panel);
        }
    }

    // API version 11 이상부터 사용 가능.
	@TargetApi(11)
	private static TimePickerFragment createTimePicker(final String callbackId, final Activity context, String timeValue, boolean is24HourView, final WebView wv, boolean INSERT_SUCCESS_RESULT, int nInterval) {
		// Builds the time picker fragment. timeValue is HHmm (four characters) in 24-hour mode or
		// hhmm followed by AM or PM (six characters) in 12-hour mode. Any other length leaves hour
		// and minute at -1 for the Bundle. It returns null while another picker is open.
		if (dialogOpen) {
			return null;
		}

		// 현재 시간을 지정하기 위해.
		Calendar c;

		int hourOfDay = -1;
		int minute = -1;
		String strPart = null;

        int timeValueLength = timeValue.length();
		if (is24HourView) {

			if (timeValueLength != 4) {
				hourOfDay = -1;
				minute = -1;
			} else {
				// A 24-hour value outside the checked ranges falls back to the current time. For
				// example, 2575 has hour 25 and becomes the time now.
				hourOfDay = Integer.parseInt(timeValue.substring(0,2));
				minute = Integer.parseInt(timeValue.substring(2,4));
				if((hourOfDay > 24) || (hourOfDay < 0) || (minute > 59) || (minute < 0)) {
					c = Calendar.getInstance();
					hourOfDay = c.get(Calendar.HOUR_OF_DAY);
					minute = c.get(Calendar.MINUTE);
				}
			}
		} else {

            if (timeValueLength != 6) {
				hourOfDay = -1;
				minute = -1;
			} else {
				// The last two characters choose AM or PM, and any other suffix leaves the hour as
				// parsed. 0730PM gives 19:30, 1200AM gives 0:00 and 1200PM stays 12:00.
				strPart = timeValue.substring(4,6);
				hourOfDay = Integer.parseInt(timeValue.substring(0,2));
				minute = Integer.parseInt(timeValue.substring(2,4));
				
				if(strPart.equals("AM")) {
					if(hourOfDay == 12) // 오전 12시는 0시.
						hourOfDay = 0;
				} else if(strPart.equals("PM")) {
					if(hourOfDay != 12) // 오후 12시는 12시.
						hourOfDay = (hourOfDay + 12);
				}
	            
				// The range is checked after the AM/PM shift, so 1330PM (hour 25) falls back to
				// the current time.
				if((hourOfDay > 23) || (hourOfDay < 0) || (minute > 59) || (minute < 0)) {
					// 잘못된 시간 파라미터가 주어졌을 경우.
					c = Calendar.getInstance();
					hourOfDay = c.get(Calendar.HOUR_OF_DAY);
					minute = c.get(Calendar.MINUTE);
				}	            
			}
		}

		// 원하는 분만을 선택토록...
		if (nInterval > 0) {
			// Rounds the minute down to a multiple of the interval: 37 with interval 15 becomes
			// 30. When the value could not be parsed the minute is -1, and since -1 % 15 is -1 it
			// becomes -1 / 15 * 15 = 0, while the hour stays -1.
			if(!((minute % nInterval) == 0)) {
		        minute = minute / nInterval * nInterval;
	        }
		}
        
        ContextThemeWrapper contextThemeWrapper = getThemeWrapper(context);
        
        final TimePickerFragment dlg = new TimePickerFragment();

		// index를 String으로 변환하기 위한 임시 String builder.
		final StringBuilder sb = new StringBuilder();

		
		// Reply listener. It returns at once if the guard is already cleared, so a second
		// onTimeSet after a reply or a dismissal sends nothing. Otherwise it clears the guard and
		// replies with HH and mm, plus part in 12-hour mode, padding through the shared builder
		// declared above, which it empties before each use.
		final TimePickerDialog.OnTimeSetListener callbackListener = new TimePickerDialog.OnTimeSetListener() {
		    @Override
		    public void onTimeSet(TimePicker view, int h, int m) {
		        // 시간 선택창이 이미 닫혀있으면 바로 빠져나가게 함.
		        if(!dialogOpen) {
		            return;
		        }

				clearDialogFlag();
			    final StringBuffer js = new StringBuffer();
			    js.append("javascript:WNResponseDatePicker(");
			    JSONObject json = new JSONObject();
			    JSONObject jsonResponse = new JSONObject();
		        
				String strHours;
				String strMinutes;
				String strPart = null;

				if (is24HourView) {
					// 24-hour output is zero-padded, so 7:05 becomes HH "07" and mm "05".
					if(h > 9) {
						strHours = String.valueOf(h);
					} else {
						sb.delete(0, sb.length());
						strHours = sb.append("0").append(h).toString();
					}
					
					if(m > 9) {
						strMinutes = String.valueOf(m);
					} else {
						sb.delete(0, sb.length());
						strMinutes = sb.append("0").append(m).toString();
					}
				} else {
					// An h from 12 to 23 is PM. 12 stays 12 and 13 through 23 become 1 through 11,
					// so 19 gives "07" PM.
					if(h / 12 > 0) {
						if(h != 12)
							h %= 12;
						if(h > 9) {
							strHours = String.valueOf(h);
						} else {
							sb.delete(0, sb.length());
							strHours = sb.append("0").append(h).toString();
						}
						strPart = "PM";
					} else {
						// An h from 0 to 11 is AM, with midnight shown as 12. So 0 gives "12" AM
						// and 9 gives "09" AM.
						if(h == 0)
							h = 12;
						else
							h %= 12;
						
						if(h > 9) {
							strHours = String.valueOf(h);
						} else {
							sb.delete(0, sb.length());
							strHours = sb.append("0").append(h).toString();
						}
						strPart = "AM";
					}
					
					if(m > 9) {
						strMinutes = String.valueOf(m);
					} else {
						sb.delete(0, sb.length());
						strMinutes = sb.append("0").append(m).toString();
					}
				}
		        
				try {
					if(INSERT_SUCCESS_RESULT) {
						json.put("status", "SUCCESS");
					}

					if (is24HourView) {
						json.put("HH", strHours);
						json.put("mm", strMinutes);
					} else {
						json.put("HH", strHours);
						json.put("mm", strMinutes);
						json.put("part", strPart);
					}
	    		} catch (JSONException e) {
	    			Logger2.printException(e);
	    		}
				
	    		try {
	        		jsonResponse.put("dateInfo", json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    		        
			    js.append(callbackId).append(", ").append(JSONObject.quote(jsonResponse.toString())).append(")");
			    
				context.runOnUiThread(new Runnable() {
				    @Override
				    public void run() {
				    	wv.loadUrl(js.toString());
				    }
				});
			}
		};

        // These arguments carry the starting hour and minute (both -1 when timeValue had the wrong
        // length), the 24-hour flag and the interval, already rounded or zeroed above.
        Bundle args = new Bundle();
        args.putInt("hh", hourOfDay);
        args.putInt("mm", minute);
        args.putBoolean("is24Hour", is24HourView);
        
        args.putInt("interval", nInterval);
        args.putInt("mm", minute);
        
        args.putBoolean("isCanceledOnTouchOutside", false);
        
        dlg.setContext(contextThemeWrapper);
        dlg.setOnTimeSetListener(callbackListener);
        dlg.setArguments(args);

	    // for cancel action
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Dismiss follows every close, including after a pick. Because onTimeSet clears
				// dialogOpen first, a cancel reply goes out only when the picker closed without a
				// selection.
				if(dialogOpen)
					sendCancelResponse(callbackId, context, wv, INSERT_SUCCESS_RESULT);
				clearDialogFlag();
				return;
			}
		});
        
        // Set only after the fragment, its arguments and both listeners are in place.
        dialogOpen = true;
	    
	    return dlg;
	}

	@TargetApi(11)
	private static AlertDialog createTimeDialog(final String callbackId, final Activity context, String timeValue, boolean is24HourView, final WebView wv, boolean INSERT_SUCCESS_RESULT, int nInterval) {
		// Dialog form of createTimePicker with the same parsing, rounding and reply format. It
		// builds the TimePickerDialog itself and returns it unshown, or null while another picker
		// is open.
		if (dialogOpen) {
			return null;
		}

		// 현재 시간을 지정하기 위해.
		Calendar c;

		int hourOfDay = -1;
		int minute = -1;
		String strPart = null;

		int timeValueLength = timeValue.length();

		if (is24HourView) {

			if (timeValueLength != 4) {
				hourOfDay = -1;
				minute = -1;
			} else {
				hourOfDay = Integer.parseInt(timeValue.substring(0,2));
				minute = Integer.parseInt(timeValue.substring(2,4));
				if((hourOfDay > 24) || (hourOfDay < 0) || (minute > 59) || (minute < 0)) {
					c = Calendar.getInstance();
					hourOfDay = c.get(Calendar.HOUR_OF_DAY);
					minute = c.get(Calendar.MINUTE);
				}
			}
		} else {

            if (timeValueLength != 6) {
				hourOfDay = -1;
				minute = -1;
			} else {
				// Same 12-hour conversion as in createTimePicker: 0115PM gives 13:15, and a suffix
				// other than AM or PM keeps the hour as written.
				strPart = timeValue.substring(4,6);
				hourOfDay = Integer.parseInt(timeValue.substring(0,2));
				minute = Integer.parseInt(timeValue.substring(2,4));
				
				if(strPart.equals("AM")) {
					if(hourOfDay == 12) // 오전 12시는 0시.
						hourOfDay = 0;
				} else if(strPart.equals("PM")) {
					if(hourOfDay != 12) // 오후 12시는 12시.
						hourOfDay = (hourOfDay + 12);
				}
	            
				if((hourOfDay > 23) || (hourOfDay < 0) || (minute > 59) || (minute < 0)) {
					// 잘못된 시간 파라미터가 주어졌을 경우.
					c = Calendar.getInstance();
					hourOfDay = c.get(Calendar.HOUR_OF_DAY);
					minute = c.get(Calendar.MINUTE);
				}	            
			}
		}
		
		// 원하는 분만을 선택토록...
		if (nInterval > 0) {
			// Same round-down as the fragment path: minute 50 with interval 20 becomes 40.
			if(!((minute % nInterval) == 0)) {
		        minute = minute / nInterval * nInterval;
	        }
		}
        
        ContextThemeWrapper contextThemeWrapper = getThemeWrapper(context);
        
        // Same reply format and early return as the fragment listener, but this one pads with its
        // own local builder.
        final TimePickerDialog.OnTimeSetListener callbackListener = new TimePickerDialog.OnTimeSetListener() {
		    @Override
		    public void onTimeSet(TimePicker view, int h, int m) {
				// 시간 선택창이 이미 닫혀있으면 바로 빠져나가게 함.
				if(!dialogOpen) {
					return;
				}

				clearDialogFlag(); 
			    final StringBuffer js = new StringBuffer();
			    js.append("javascript:WNResponseDatePicker(");
			    JSONObject json = new JSONObject();
			    JSONObject jsonResponse = new JSONObject();
		        
				String strHours;
				String strMinutes;
				String strPart = null;
				// index를 String으로 변환하기 위한 임시 String builder.
				StringBuilder sb = new StringBuilder();
        
				if (is24HourView) {
					if(h > 9) {
						strHours = String.valueOf(h);
					} else {
						sb.delete(0, sb.length());
						strHours = sb.append("0").append(h).toString();
					}
					
					if(m > 9) {
						strMinutes = String.valueOf(m);
					} else {
						sb.delete(0, sb.length());
						strMinutes = sb.append("0").append(m).toString();
					}
				} else {
					// 12-hour split: 12 through 23 map to PM (12 stays 12), and 0 through 11 map
					// to AM with 0 shown as 12.
					if(h / 12 > 0) {
						if(h != 12)
							h %= 12;
						if(h > 9) {
							strHours = String.valueOf(h);
						} else {
							sb.delete(0, sb.length());
							strHours = sb.append("0").append(h).toString();
						}
						strPart = "PM";
					} else {
						if(h == 0)
							h = 12;
						else
							h %= 12;
						
						if(h > 9) {
							strHours = String.valueOf(h);
						} else {
							sb.delete(0, sb.length());
							strHours = sb.append("0").append(h).toString();
						}
						strPart = "AM";
					}
					
					if(m > 9) {
						strMinutes = String.valueOf(m);
					} else {
						sb.delete(0, sb.length());
						strMinutes = sb.append("0").append(m).toString();
					}
				}
        
				try {
					if(INSERT_SUCCESS_RESULT) {
						json.put("status", "SUCCESS");
					}

					if (is24HourView) {
						json.put("HH", strHours);
						json.put("mm", strMinutes);
					} else {
						json.put("HH", strHours);
						json.put("mm", strMinutes);
						json.put("part", strPart);
					}
	    		} catch (JSONException e) {
					Logger2.printException(e);
	    		}
				
	    		try {
	        		jsonResponse.put("dateInfo", json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    		        
			    js.append(callbackId).append(", ").append(JSONObject.quote(jsonResponse.toString())).append(")");
			    
				context.runOnUiThread(new Runnable() {
				    @Override
				    public void run() {
				    	wv.loadUrl(js.toString());
				    }
				});
			}
		};
		
		TimePickerDialog dl;
		
		// From Honeycomb on, IntervalTimePickerDelegateDialog is used, wrapped in
		// Theme_Holo_Light_Dialog_NoActionBar when WNInterfacePopup.TIMEPICKER_MODE is 2. Older
		// releases use IntervalTimePickerDialog, which also receives the starting minute through
		// setLastMinute. Both take the interval and refuse to close on an outside touch.
		if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			if (WNInterfacePopup.TIMEPICKER_MODE == 2) {
				dl = new IntervalTimePickerDelegateDialog(new ContextThemeWrapper(contextThemeWrapper, android.R.style.Theme_Holo_Light_Dialog_NoActionBar), callbackListener, hourOfDay, minute, is24HourView);
			} else {
				dl = new IntervalTimePickerDelegateDialog(contextThemeWrapper, callbackListener, hourOfDay, minute, is24HourView);
			}

			((IntervalTimePickerDelegateDialog) dl).setMinuteInterval(nInterval);
			((IntervalTimePickerDelegateDialog) dl).setCanceledOnTouchOutside(false);


			// for cancel action
			((IntervalTimePickerDelegateDialog) dl).setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// As in the fragment path, a cancel is sent only if no selection has already
					// cleared the guard.
					if(dialogOpen)
						sendCancelResponse(callbackId, context, wv, INSERT_SUCCESS_RESULT);
					clearDialogFlag();
					return;
				}
			});
		} else {
			dl = new IntervalTimePickerDialog(contextThemeWrapper, callbackListener, hourOfDay, minute, is24HourView);

			((IntervalTimePickerDialog) dl).setMinuteInterval(nInterval);

			((IntervalTimePickerDialog) dl).setLastMinute(minute);
			((IntervalTimePickerDialog) dl).setCanceledOnTouchOutside(false);


			// for cancel action
			((IntervalTimePickerDialog) dl).setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(dialogOpen)
						sendCancelResponse(callbackId, context, wv, INSERT_SUCCESS_RESULT);
					clearDialogFlag();
					return;
				}
			});
		}
		
		// Set once the dialog and its listeners exist, on both version branches.
		dialogOpen = true;
		
		return dl;
	}

	@SuppressLint("NewApi")
	public static void showPickerFragment(AbstractActivity activity, String callbackId, int pickerMode, String dateValue, String dateMin, String dateMax, WebView wv, boolean INSERT_SUCCESS_RESULT, int focusType, int nInterval, String languageSelect) {
		// Shows a picker as a fragment. Modes 1 and 2 are 12- and 24-hour time and every other
		// mode is a date layout. When dateValue is null, empty strings replace the value and both
		// bounds, which leaves today (or -1 time fields) and the default bounds in place.
		DialogFragment dl = null;

		// interval이 기본(1)이 아닌 경우, 60을 나누어 딱 떨어지지 않는 경우 적용하지 않음.
		if (nInterval > 0) {
			// An interval is kept only if it divides 60. Interval 15 is kept, while interval 7
			// leaves a remainder of 4 and becomes 0, which turns minute rounding off in the
			// creators.
			if(!((60 % nInterval) == 0)) {
				nInterval = 0;
			}
		}

		if(dateValue != null) {

			switch (pickerMode) {
				case 1: { // 12시간 형식
					dl = createTimePicker(callbackId, activity, dateValue, false, wv, INSERT_SUCCESS_RESULT, nInterval);
					break;
				}
				case 2: { // 24시간 형식
					dl = createTimePicker(callbackId, activity, dateValue, true, wv, INSERT_SUCCESS_RESULT, nInterval);
					break;
				}
				default: {
					dl = createDatePicker(callbackId, activity, dateValue, dateMin, dateMax, pickerMode, wv, INSERT_SUCCESS_RESULT, focusType, languageSelect);
					break;
				}
			}
		} else if (pickerMode == 1 || pickerMode == 2) {
			dl = createTimePicker(callbackId, activity, "", pickerMode == 2, wv, INSERT_SUCCESS_RESULT, nInterval);
		} else {
			dl = createDatePicker(callbackId, activity, "", "", "", pickerMode, wv, INSERT_SUCCESS_RESULT, focusType, languageSelect);
		}

		// A null result means the guard was already set, so nothing is shown and a duplicate is
		// logged.
		if (dl != null) {
			((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(new Point());

			FragmentManager fm = null;
			FragmentTransaction ft = null;

			try {
				fm = activity.getFragmentManager();
				ft = fm.beginTransaction();
				// A fragment still tagged dialog is removed in the same transaction, so the new
				// picker takes its place under that tag.
				Fragment prev = fm.findFragmentByTag("dialog");
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);

				ft.add(dl, "dialog");
				// commitAllowingStateLoss lets the transaction go through even after the activity
				// has saved its state, where a plain commit would throw.
				ft.commitAllowingStateLoss();
			} catch (Exception e) {
				Logger2.printException(e);
				// The creator has already set dialogOpen, so it must be cleared here or every
				// later call would return null.
				clearDialogFlag();
			}

		} else {
			LogUtil.logError("Duplicate picker!");
		}

	}

	public static AlertDialog showPickerDialog(Activity context, String callbackId, int pickerMode, String dateValue, String dateMin, String dateMax, WebView wv, boolean INSERT_SUCCESS_RESULT, int focusType, int nInterval, String languageSelect)
	{
		// Uses the same mode and interval rules as showPickerFragment, but shows the returned
		// AlertDialog directly and hands it back, or returns null when another picker is open.
		AlertDialog dl = null;
		
		// interval이 기본(1)이 아닌 경우, 60을 나누어 딱 떨어지지 않는 경우 적용하지 않음.
		if (nInterval > 0) {
			if(!((60 % nInterval) == 0)) {
				nInterval = 0;
			}
		}

		if(dateValue != null) {
            
            switch (pickerMode) {
				case 1: { // 12시간 형식
	                dl = createTimeDialog(callbackId, context, dateValue, false, wv, INSERT_SUCCESS_RESULT, nInterval);
	                break;
	            }
				case 2: { // 24시간 형식
	                dl = createTimeDialog(callbackId, context, dateValue, true, wv, INSERT_SUCCESS_RESULT, nInterval);
	                break;
	            }
				default:
	                dl = createDateDialog(callbackId, context, dateValue, dateMin, dateMax, pickerMode, wv, INSERT_SUCCESS_RESULT, focusType, languageSelect);
	                break;
            }
		} else if (pickerMode == 1 || pickerMode == 2) {
			dl = createTimeDialog(callbackId, context, "", pickerMode == 2, wv, INSERT_SUCCESS_RESULT, nInterval);
		} else {
			dl = createDateDialog(callbackId, context, "", "", "", pickerMode, wv, INSERT_SUCCESS_RESULT, focusType, languageSelect);
		}

		if (dl != null) {
			dl.show();
		}
		
		return dl;
	}
}

/*
 * Adds and removes device calendar reminders for a talk item through the calendar content
 * provider. insertCalendar builds a title from the item given to setTalkItem, finds or creates a
 * local calendar account, then inserts an event followed by a reminder for it. deleteCalendarEvent
 * finds the calendar the same way, scans its future events and deletes the first one whose title
 * matches the same generated text. Both paths therefore depend on getCalendarTitle producing
 * identical strings for the same book name and theme.
 */
package com.galdevia.cn.home;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import com.galdevia.cn.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CalendarController {
    /**
     * Projection for the event query in deleteCalendarEvent. Columns are looked up by these names,
     * so index 0 must stay the row id and index 2 the title.
     */
    public static final String EVENTS_COLUMNS[] = new String[] {
            "_id",
            "calendar_id",
            "title",
            "eventStatus"
    };

    private String CALENDAR_URL = "content://com.android.calendar/calendars";
    private String CALENDAR_EVENT_URL = "content://com.android.calendar/events";
    private String CALENDAR_REMINDER_URL = "content://com.android.calendar/reminders";

    private String CALENDARS_NAME = "xiangshuo";
    private String CALENDARS_ACCOUNT_NAME = "calendar@mail.example";
    private String CALENDARS_ACCOUNT_TYPE = "com.galdevia.cn";
    private String CALENDARS_DISPLAY_NAME = "享说";

    private Context mContext;
    private HomeTalkBaseData mTalkItem;

    public CalendarController(Context context) {
        mContext = context;
    }

    public void setTalkItem(HomeTalkBaseData talkItem) {
        mTalkItem = talkItem;
    }

    /**
     * Returns the id of the first calendar the provider lists, creating the app's calendar first
     * when none is found. After a successful insert it queries again rather than using the
     * inserted id, and it returns -1 when both the lookup and the insert fail.
     */
    private int checkAndAddCalendarAccount(Context context) {
        int oldId = checkCalendarAccount(context);
        if (oldId >= 0) {
            return oldId;
        } else {
            long addId = addCalendarAccount(context);
            if (addId >= 0) {
                return checkCalendarAccount(context);
            } else {
                return -1;
            }
        }
    }

    /**
     * Queries every calendar with no filter and returns the _ID of the first row. -1 means the
     * provider returned no cursor or no rows.
     */
    private int checkCalendarAccount(Context context) {
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDAR_URL), null,
                null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        } else {
            try {
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                } else {
                    return -1;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Creates a local calendar owned by the configured account and returns its row id, or -1 when
     * the insert yields no uri.
     */
    private long addCalendarAccount(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);
        contentValues.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        contentValues.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        contentValues.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
        contentValues.put(CalendarContract.Calendars.VISIBLE, 1);
        contentValues.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        contentValues.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        contentValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        contentValues.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        contentValues.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        contentValues.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
        Uri calendarUri = Uri.parse(CALENDAR_URL);
        // The calendar row is inserted as a sync adapter for the named account, so these query
        // parameters must match the account name and type put into the values above.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                .build();
        Uri result = context.getContentResolver().insert(calendarUri, contentValues);
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * Returns false when no talk item has been set. Otherwise the event starts at the item's start
     * time and lasts for its max duration.
     */
    public boolean insertCalendar() {
        if (mTalkItem == null) {
            return false;
        }

        String title = getCalendarTitle(mTalkItem.getBookName(), mTalkItem.getTheme());
        long startTime = mTalkItem.getStime();
        // getMaxDuration is multiplied by 1000 and added to getStime, so it is used as seconds on
        // a millisecond start. For example, a start of 1,000,000 and a duration of 3600 give an
        // end of 4,600,000.
        long endTime = mTalkItem.getStime() + mTalkItem.getMaxDuration() * 1000;

        return insertCalendarEvent(title, "", startTime, endTime);
    }

    /**
     * deleteCalendarEvent matches events by exact equality with this string, so any change here
     * stops previously inserted events from being found for deletion.
     */
    public String getCalendarTitle(String bookName, String theme) {
        return mContext.getString(R.string.home_calendar_title) + "<<" + bookName + ">>，主题：" + theme + " 讨论";
    }

    /**
     * insertCalendar passes an empty description. A null context, title or description returns
     * false before the provider is touched.
     */
    private boolean insertCalendarEvent(String title, String description, long startTime, long endTime) {
        if (mContext != null && title != null && description != null) {
            int oldId = checkAndAddCalendarAccount(mContext);
            if (oldId < 0) {
                return false;
            } else {
                try {
                    // A start of 0 means now, and an end of 0 means one hour after the start
                    // (3,600,000 ms).
                    if (startTime == 0) {
                        Calendar calendar = Calendar.getInstance();
                        startTime = calendar.getTimeInMillis();
                    }

                    if (endTime == 0) {
                        endTime = startTime + 1*60*60*1000;
                    }

                    ContentValues event = new ContentValues();
                    event.put(CalendarContract.Events.DTSTART, startTime);
                    event.put(CalendarContract.Events.DTEND, endTime);
                    event.put(CalendarContract.Events.TITLE, title);
                    event.put(CalendarContract.Events.DESCRIPTION, description);
                    // Events go to the calendar id found above. deleteCalendarEvent() filters on
                    // the id found the same way, so the two must change together.
                    event.put(CalendarContract.Events.CALENDAR_ID, oldId);
                    event.put(CalendarContract.Events.EVENT_LOCATION, CALENDARS_DISPLAY_NAME);
                    event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

                    Uri eventResultUri = mContext.getContentResolver().insert(Uri.parse(CALENDAR_EVENT_URL), event);

                    // The new event's id is read from the returned uri, and an id of 0 is treated
                    // as failure.
                    long eventID = ContentUris.parseId(eventResultUri);

                    if (eventID == 0) {
                        return false;
                    }

                    ContentValues values = new ContentValues();
                    values.put(CalendarContract.Reminders.EVENT_ID, eventID);
                    values.put(CalendarContract.Reminders.MINUTES, 2);// 提前2分钟提醒
                    values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                    Uri resultUri = mContext.getContentResolver().insert(Uri.parse(CALENDAR_REMINDER_URL), values);

                    // The result is true only when both the event and its reminder were inserted.
                    // If the reminder insert fails, the event stays in place.
                    if (resultUri == null || ContentUris.parseId(resultUri) == 0) {
                        return false;
                    } else {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Deletes only the first event in the found calendar that starts now or later and whose
     * title equals the generated one. Past events are never matched. Returns true only if that
     * delete removed a row.
     */
    public boolean deleteCalendarEvent(String bookName, String theme) {
        Uri CALENDAR_EVENT_URI = Uri.parse(CALENDAR_EVENT_URL);
        StringBuffer selection = new StringBuffer();
        List<String> selectionArgs = new ArrayList<String>();

        // " 1=1 " lets every later condition start with " and ".
        selection.append(" 1=1 ");

        selection.append(" and " + CalendarContract.Events.CALENDAR_ID + "=? ");
        // Uses the same first-calendar lookup as insertion. When none is found, the filter becomes
        // calendar_id=-1.
        selectionArgs.add(Integer.toString(checkCalendarAccount(mContext)));

        selection.append(" and " + CalendarContract.Events.DTSTART + " >= ? ");
        // Only events starting at or after this moment are selected.
        long startTime = Calendar.getInstance().getTimeInMillis();
        selectionArgs.add(Long.toString(startTime));

        // A second controller on the same context yields the same title as this one, since
        // getCalendarTitle uses only the context and its arguments.
        CalendarController calendarHelper = new CalendarController(mContext);

        Cursor eventCursor = mContext.getContentResolver().
                query(CALENDAR_EVENT_URI, EVENTS_COLUMNS, selection.toString(), selectionArgs.toArray(new String[0]), null);
        while (eventCursor.moveToNext()) {
            String eventID = eventCursor.getString(eventCursor.getColumnIndex(EVENTS_COLUMNS[0]));
            eventCursor.getString(eventCursor.getColumnIndex(EVENTS_COLUMNS[1]));
            String eventTitle = eventCursor.getString(eventCursor.getColumnIndex(EVENTS_COLUMNS[2]));

            String destTitleSegment = calendarHelper.getCalendarTitle(bookName, theme);
            if (destTitleSegment.equals(eventTitle)) {
                Log.i("appdebug", "equals " + eventTitle);
                String[] params = new String[] {
                        eventID
                };
                int deleted = mContext.getContentResolver().delete(CALENDAR_EVENT_URI, "_id = ?", params);
                // The loop stops at the first matching title, so the cursor is closed here before
                // returning, whether or not the delete removed a row.
                eventCursor.close();
                if (deleted > 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        eventCursor.close();

        return false;
    }
}

/*
 * TextView that shows WebVTT subtitle cues for a playback position. setVttSource parses the source
 * into a list of timed text snippets, and setProgress, given a position in milliseconds, shows the
 * text of the cue that covers it. The visibility last requested through setVisibility or
 * setEnabled is remembered, and setProgress applies it with super.setVisibility, so showing or
 * hiding cues never overwrites that request.
 */
package com.misalin.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class VttTextView extends TextView {

    public VttTextView(Context context) {
        super(context);
    }

    public VttTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VttTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Changed only by this class's setVisibility override; setProgress reads it when it finds a
     * cue with text.
     */
    int visibility = View.VISIBLE; //VISIBLE, INVISIBLE, and GONE

    @Override
    public void setVisibility(int vis) {
        super.setVisibility(vis);
        this.visibility = vis;
    }

    /**
     * Replaces any earlier cues; a null source, or one whose first line lacks WEBVTT, leaves an
     * empty list so no cue is ever shown.
     */
    public void setVttSource(String vttSrc) {
        if (vttSrc != null) {
            snippets = new ArrayList<TextSnippet>();
            if (vttSrc != null) {
                //first line must be WEBVTT
                String[] lines = vttSrc.split("\\r");
                if (lines[0].contains("WEBVTT")) {
                    // each cue is a timing line, then its text lines up to a blank line
                    for (int i = 2; i < lines.length; i++) {
                        if (!lines[i].contains("-->")) {
                            continue;
                        }
                        TextSnippet ts = new TextSnippet();
                        String[] times = lines[i].split("-->");
                        String startTime = times[0].replaceAll(" ", "");
                        // the end time is followed by the cue settings, if any
                        String endTime = times[1].trim().split("\\s+")[0];
                        //to millisec, the hours being optional
                        String[] st = startTime.split(":");
                        float hrs = st.length > 2 ? Float.parseFloat(st[0]) * (3600f * 1000) : 0;
                        float mins = Float.parseFloat(st[st.length - 2]) * (60f * 1000);
                        float secs = Float.parseFloat(st[st.length - 1]) * 1000;
                        // For "01:02.500 --> 00:01:05.000 line:0", start is 60000 + 2500 = 62500
                        // ms and end, with a zero hour part, is 60000 + 5000 = 65000 ms.
                        ts.start = (int) (hrs + mins + secs);

                        String[] et = endTime.split(":");
                        hrs = et.length > 2 ? Float.parseFloat(et[0]) * (3600f * 1000) : 0;
                        mins = Float.parseFloat(et[et.length - 2]) * (60f * 1000);
                        secs = Float.parseFloat(et[et.length - 1]) * 1000;
                        ts.end = (int) (hrs + mins + secs);
                        ts.text = "";
                        // Cue text lines are joined with newlines until the first empty line or
                        // the end of the source.
                        for (int j = i + 1; j < lines.length && !lines[j].isEmpty(); j++) {
                            ts.text += (ts.text.isEmpty() ? "" : "\n") + lines[j];
                        }
                        snippets.add(ts);
                    }
                }
            }
        } else {
            snippets = new ArrayList<TextSnippet>();
        }
    }

    ArrayList<TextSnippet> snippets;

    public final void clear() {
        snippets = new ArrayList<TextSnippet>(); //clear 
        setVisibility(View.GONE);
        setText("");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }

    }

    /**
     * Needs snippets set first by setVttSource or clear, since the list starts null. Bounds are
     * exclusive: with a 62500 to 65000 cue, a position of 62500 clears the text and hides the
     * view, while 63000 shows it. With overlapping cues, the earliest in the list wins.
     */
    public void setProgress(int progress) {
        boolean found = false;
        for (TextSnippet ts : snippets) {
            if (ts.start < progress && ts.end > progress) {
                setText(ts.text);
                if(ts.text == null || ts.text.equals("")) {
                    // A cue with empty text hides the view but keeps its space.
                    super.setVisibility(View.INVISIBLE);
                } else {
                    switch (visibility) {
                        case View.VISIBLE:
                            super.setVisibility(View.VISIBLE);
                            break;
                        case View.GONE:
                            super.setVisibility(View.GONE);
                            break;
                        case View.INVISIBLE:
                            super.setVisibility(View.INVISIBLE);
                    }
                }
                found = true;
                break;
            }
        }
        if (!found) {
            setText("");
            super.setVisibility(View.INVISIBLE);
        }

    }

    public class TextSnippet {
        int start;
        int end;
        String text;
    }

}

// Stands in for the SmoothBottomBar library view (me.ibrahimsn.lib.SmoothBottomBar, published nowhere here):
// a small working bottom bar. Its items come from the menu resource in the layout's app:menu attribute; D is
// the selected index, a() shows D as selected, o is the bar colour and F its paint, and a tap on an item
// selects it and calls the listener E with the item's index.
package me.ibrahimsn.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;

import app.control.OnItemSelectListener;

public class SmoothBottomBar extends View {
    public final ArrayList<CharSequence> items = new ArrayList<>();
    public int D;
    public OnItemSelectListener E;
    public int o = Color.WHITE;
    public final Paint F = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SmoothBottomBar(Context context) {
        this(context, null);
    }

    public SmoothBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        F.setColor(o);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        activePaint.setColor(0x33FFFFFF);
        int menuRes = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("menu".equals(attrs.getAttributeName(i))) menuRes = attrs.getAttributeResourceValue(i, 0);
            }
        }
        if (menuRes != 0) {
            Menu menu = new PopupMenu(context, this).getMenu();
            new android.view.MenuInflater(context).inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) items.add(menu.getItem(i).getTitle());
        }
        setClickable(true);
    }

    /** Shows item D as the selected one. */
    public void a() {
        if (D < 0 || D >= items.size()) D = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), F);
        int n = items.size();
        if (n == 0) return;
        float w = getWidth() / (float) n;
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        for (int i = 0; i < n; i++) {
            if (i == D) canvas.drawRect(i * w, 0, (i + 1) * w, getHeight(), activePaint);
            // Titles only, no icons, unlike the library, which draws each item's icon.
            canvas.drawText(String.valueOf(items.get(i)), i * w + w / 2f, y, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !items.isEmpty() && getWidth() > 0) {
            int index = (int) (event.getX() / (getWidth() / (float) items.size()));
            index = Math.max(0, Math.min(items.size() - 1, index));
            D = index;
            invalidate();
            performClick();
            if (E != null) E.onItemClick(index);
            return true;
        }
        return super.onTouchEvent(event) || event.getAction() == MotionEvent.ACTION_DOWN;
    }
}

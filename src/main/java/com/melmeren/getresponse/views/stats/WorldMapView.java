package com.melmeren.getresponse.views.stats;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melmeren.getresponse.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * World map of contacts by country: a flat (equirectangular) map on which each country with
 * contacts gets a dot at its approximate centre, sized by its share of the largest count. Country
 * codes not in the table below are not drawn.
 */
public class WorldMapView extends View {

    /**
     * Approximate centres, "code:latitude,longitude".
     */
    private static final String CENTRES = "US:39,-98 CA:57,-101 MX:23,-102 BR:-10,-52 AR:-35,-65 CL:-33,-71 CO:4,-73 PE:-10,-76 VE:7,-66 "
            + "GB:54,-2 IE:53,-8 FR:46,2 DE:51,10 PL:52,19 ES:40,-4 PT:39,-8 IT:42,12 NL:52,5 BE:50,4 CH:47,8 AT:47,14 CZ:50,15 SK:49,19 "
            + "HU:47,19 RO:46,25 BG:43,25 GR:39,22 SE:62,15 NO:61,9 FI:64,26 DK:56,10 EE:59,26 LV:57,25 LT:55,24 UA:49,32 BY:53,28 "
            + "RU:60,90 TR:39,35 IL:31,35 SA:24,45 AE:24,54 EG:27,30 MA:32,-6 NG:9,8 KE:0,38 ZA:-29,24 IN:22,79 PK:30,70 BD:24,90 "
            + "CN:35,103 JP:36,138 KR:36,128 TH:15,101 VN:16,106 MY:4,102 SG:1,104 ID:-2,118 PH:13,122 AU:-25,134 NZ:-41,174 "
            + "HR:45,16 RS:44,21 SI:46,15 LU:50,6 IS:65,-18 CY:35,33";

    private static Map<String, float[]> centres;

    private final Paint landPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Map<String, Integer> data = Collections.emptyMap();

    public WorldMapView(Context context) {
        this(context, null);
    }

    public WorldMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadMap();
        landPaint.setColor(ContextCompat.getColor(context, R.color.light_gray));
        landPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setColor(ContextCompat.getColor(context, R.color.blue));
        dotPaint.setAlpha(180);
    }

    /**
     * Reads the map once; called early by the application so the first map shows at once.
     */
    public static synchronized void loadMap() {
        if (centres != null) {
            return;
        }
        Map<String, float[]> map = new HashMap<>();
        for (String entry : CENTRES.split(" ")) {
            String[] parts = entry.split("[:,]");
            map.put(parts[0], new float[]{Float.parseFloat(parts[1]), Float.parseFloat(parts[2])});
        }
        centres = map;
    }

    /**
     * Contact counts keyed by country code; an empty map clears the dots.
     */
    public void setData(Map<String, Integer> data) {
        this.data = data == null ? Collections.<String, Integer>emptyMap() : data;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The map is twice as wide as high unless the layout fixes both sizes.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(width, width / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // Equator, tropics and the meridians every 60 degrees.
        for (int latitude = -60; latitude <= 60; latitude += 30) {
            canvas.drawLine(0, y(latitude, height), width, y(latitude, height), landPaint);
        }
        for (int longitude = -180; longitude <= 180; longitude += 60) {
            canvas.drawLine(x(longitude, width), 0, x(longitude, width), height, landPaint);
        }
        int max = 0;
        for (Integer value : data.values()) {
            if (value != null) {
                max = Math.max(max, value);
            }
        }
        if (max == 0) {
            return;
        }
        float maxRadius = height / 12;
        for (Map.Entry<String, Integer> entry : data.entrySet()) {
            float[] centre = entry.getKey() == null ? null : centres.get(entry.getKey().toUpperCase());
            if (centre == null || entry.getValue() == null || entry.getValue() <= 0) {
                continue;
            }
            // Area, not radius, follows the count.
            float radius = Math.max(maxRadius * (float) Math.sqrt((float) entry.getValue() / max), 3);
            canvas.drawCircle(x(centre[1], width), y(centre[0], height), radius, dotPaint);
        }
    }

    private static float x(float longitude, float width) {
        return (longitude + 180) / 360 * width;
    }

    private static float y(float latitude, float height) {
        return (90 - latitude) / 180 * height;
    }
}

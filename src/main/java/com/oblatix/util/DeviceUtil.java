/*
 * Chooses battery drawables for a charge percentage and a battery status, in a small and a large
 * style. The charge maps to a level of 1 to 10 used in the drawable name. The status codes pick a
 * charging animation or a plug, missing or fault image. Display mode 1 always shows the level
 * image.
 */
package com.oblatix.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.oblatix.R;

public class DeviceUtil
{
    /**
     * Returns the small-style level drawable id; getIdentifier returns 0 when no drawable has the
     * built name.
     */
    public static int getBatteryImageRes(Context context, int battery)
    {
        // Rounds up to tens and caps at 10. For example, 37 gives 36/10+1 = 4, 100 gives 10 and
        // 1–10 give 1; 0 also gives 1 because integer division truncates toward zero. Only the
        // upper bound is capped, so -15 gives 0.
        int level = (battery - 1) / 10 + 1;
        if (level > 10)
        {
            level = 10;
        }
        return context.getResources().getIdentifier("battery_s_" + level + "_2x", "drawable", context.getPackageName());
    }
    
    /**
     * Sets the small-style image directly on imageView. Mode 0 follows batteryStatus; mode 1
     * always shows the level image; any other mode leaves the image unchanged.
     */
    public static void getBatteryImageResAnim(final Context context, final ImageView imageView, int battery, int batteryStatus, int displayMode)
    {
        if (displayMode == 0)
        {
            // Status 1 shows the charging animation; 2, 3 and 4 pick the plug, missing and fault
            // images; any other value falls back to the level image.
            if (batteryStatus == 1)
            {
                imageView.setImageResource(R.drawable.battery_anim_bg_s_2x);
                // The drawable set just above is cast to AnimationDrawable, so that resource must
                // be an animation list.
                final AnimationDrawable animationDrawable = (AnimationDrawable)imageView.getDrawable();
                if (animationDrawable != null)
                {
                    // Starting is posted to the view's message queue, so the animation begins
                    // after this call returns rather than during it.
                    imageView.post(new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            animationDrawable.start();
                        }
                    });
                }
            }
            else if (batteryStatus == 2)
            {
                imageView.setImageResource(context.getResources().getIdentifier("battery_plug_home", "drawable", context.getPackageName()));
            }
            else if (batteryStatus == 3)
            {
                imageView.setImageResource(context.getResources().getIdentifier("battery_no_home", "drawable", context.getPackageName()));
            }
            else if (batteryStatus == 4)
            {
                imageView.setImageResource(context.getResources().getIdentifier("battery_fault_home", "drawable", context.getPackageName()));
            }
            else
            {
                int level = (battery - 1) / 10 + 1;
                if (level > 10)
                {
                    level = 10;
                }
                imageView.setImageResource(context.getResources().getIdentifier("battery_s_" + level + "_2x", "drawable", context.getPackageName()));
            }
        }
        else if (displayMode == 1)
        {
            int level = (battery - 1) / 10 + 1;
            if (level > 10)
            {
                level = 10;
            }
            imageView.setImageResource(context.getResources().getIdentifier("battery_s_" + level + "_2x", "drawable", context.getPackageName()));
        }
    }
    
    /**
     * Same level rounding as the small style, but builds the large-style name without the "_s"
     * part.
     */
    public static int getBatteryImageResBig(Context context, int battery)
    {
        int level = (battery - 1) / 10 + 1;
        if (level > 10)
        {
            level = 10;
        }
        return context.getResources().getIdentifier("battery_" + level + "_2x", "drawable", context.getPackageName());
    }
    
    /**
     * Large-style counterpart of getBatteryImageResBigAnim's small version, with the same mode and
     * status rules and the large drawable names.
     */
    public static void getBatteryImageResBigAnim(final Context context, final ImageView imageView, int battery, int batteryStatus, int displayMode)
    {
        if (displayMode == 0)
        {
            if (batteryStatus == 1)
            {
                imageView.setImageResource(R.drawable.battery_anim_bg);
                final AnimationDrawable animationDrawable = (AnimationDrawable)imageView.getDrawable();
                if (animationDrawable != null)
                {
                    // Deferred start, as in the small variant.
                    imageView.post(new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            animationDrawable.start();
                        }
                    });
                }
            }
            else if (batteryStatus == 2)
            {
                imageView.setImageResource(context.getResources().getIdentifier("battery_plug", "drawable", context.getPackageName()));
            }
            else if (batteryStatus == 3)
            {
                imageView.setImageResource(context.getResources().getIdentifier("battery_no", "drawable", context.getPackageName()));
            }
            else if (batteryStatus == 4)
            {
                imageView.setImageResource(context.getResources().getIdentifier("battery_fault", "drawable", context.getPackageName()));
            }
            else
            {
                int level = (battery - 1) / 10 + 1;
                if (level > 10)
                {
                    level = 10;
                }
                imageView.setImageResource(context.getResources().getIdentifier("battery_" + level + "_2x", "drawable", context.getPackageName()));
            }
        }
        else if (displayMode == 1)
        {
            int level = (battery - 1) / 10 + 1;
            if (level > 10)
            {
                level = 10;
            }
            imageView.setImageResource(context.getResources().getIdentifier("battery_" + level + "_2x", "drawable", context.getPackageName()));
        }
    }
}

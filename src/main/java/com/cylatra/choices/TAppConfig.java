/*
 * Static lookups of app-wide limits and assets. Most read integer or string-array resources
 * through the context from ContextCarrier, background counts come from LoaderImageBackground, and
 * notification sounds come from RingtoneManager. ChoiceMap uses the counts as option limits. The
 * other helpers turn a stored choice index into something usable: a typeface name, a parsed color,
 * a sound URI or a playback volume. Only the sound count is cached; resource values are read again
 * on every call.
 */
package com.cylatra.choices;

import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;

import com.cylatra.application.ContextCarrier;
import com.cylatra.application.LoaderImageBackground;
import com.cylatra.base.R;

public class TAppConfig {
	public static final String FILENAME_ELEMENT ="actor.lwp";
	
	public static final String FILENAME_MAGICTOUCH ="magic_touch.lwp";
	
	public static final String FILENAME_MULTIELEMENT ="multi_actor.lwp";
	
	public static final String FILENAME_DECORATION ="decoration.lwp";
	
	public static final String FILENAMES_CLOCK[] ={"background.lwp", "frame.lwp", "decoration.lwp", "hand_hours.lwp", "hand_minutes.lwp", "hand_seconds.lwp"};
	
	public static int getApplicationElementNumber(){
		return ContextCarrier.get().getResources().getInteger(R.integer.number_of_actors);
	}

	public static int getApplicationElementSize(){
		return ContextCarrier.get().getResources().getInteger(R.integer.scale);
	}

	public static int getApplicationElementSpeed(){
		return ContextCarrier.get().getResources().getInteger(R.integer.element_speed);
	}

	public static int getApplicationElementFrames(){
		return ContextCarrier.get().getResources().getInteger(R.integer.frames);
	}

	public static int getApplicationElementStates(){
		return ContextCarrier.get().getResources().getInteger(R.integer.states);
	}

	public static int getApplicationDecorationFrames(){
		// This is the only resource getter that tolerates a missing context, returning 0; the
		// others dereference ContextCarrier.get() directly.
		if (ContextCarrier.get() == null)
			return 0;
		return ContextCarrier.get().getResources().getInteger(R.integer.decoration_frames);
	}

	public static int getApplicationDecorationStates(){
		return ContextCarrier.get().getResources().getInteger(R.integer.decoration_states);
		
	}

	public static int getApplicationDecorationSpeed(){
		return ContextCarrier.get().getResources().getInteger(R.integer.decoration_speed);
	}
	
	public static int getApplicationDecorationScale(){
		return ContextCarrier.get().getResources().getInteger(R.integer.decoration_scale);
	}
	
	public static int getApplicationBackgroundLayers(){
		return ContextCarrier.get().getResources().getInteger(R.integer.parallax_layers);
	}
	
	public static int getApplicationFramesNumber(){
		return ContextCarrier.get().getResources().getInteger(R.integer.frames_number);
	}
	
	public static int getApplicationBackgroundDefault(){
		return LoaderImageBackground.getNumberOfDefaultBackgrounds();
	}
	
	public static int getApplicationBackgroundTotal(){
		return LoaderImageBackground.getNumberOfTotalBackgrounds();
	}
	
	public static int getApplicationClocksNumber(){
		return ContextCarrier.get().getResources().getInteger(R.integer.clocks_number);
	}
	
	public static int getApplicationYournamePatterns(){
		return ContextCarrier.get().getResources().getInteger(R.integer.yourname_number);
	}

	private static String []getYournameTypefaces(){
		return ContextCarrier.get().getResources().getStringArray(R.array.yourname_typeface);
	}
	
	public static String getApplicationYournameTypeface(int position){
		String[] typefaces = getYournameTypefaces();
		int selected = 0;
		// Out-of-range positions fall back to the first typeface. With 3 typefaces, position 5 or
		// -1 both give index 0.
		if ((position < 0) || (position >= typefaces.length))
			selected = 0;
		else
			selected = position;
		return typefaces[selected];

	}
	
	public static int getApplicationYournameTypefaceNumber(){
		return getYournameTypefaces().length;
	}
	
	public static String[] getApplicationYournameColorsArray(){
		return ContextCarrier.get().getResources().getStringArray(R.array.yourname_color);
	}
	
	public static int getApplicationYournameColors(){
		return getApplicationYournameColorsArray().length;
	}

	public static int getApplicationYournameDrawParsedColor(int position){
		// The position is not bounds-checked, and Color.parseColor throws IllegalArgumentException
		// for a string it cannot parse.
		return Color.parseColor(getApplicationYournameColorsArray()[position]);
	}
	
	public static int getApplicationMagictouchFrames(){
		return ContextCarrier.get().getResources().getInteger(R.integer.magic_frames);
	}
	
	public static int getApplicationMagictouchStates(){
		return ContextCarrier.get().getResources().getInteger(R.integer.magic_states);
	}
	
	/**
	 * Cached count of notification sounds; -1 means it has not been counted yet.
	 */
	private static int sMagicSounds = -1;
	
	public static int getApplicationMagictouchSounds(){
		Cursor cur = null;
		// Counts again while the cache holds 0 or -1, so an empty or failed result is retried on
		// the next call. A failure leaves -1, and that value is what gets returned.
		if ((sMagicSounds == 0) || (sMagicSounds == -1)){
			try{
				RingtoneManager manager =  new RingtoneManager(ContextCarrier.get());
				manager.setType(RingtoneManager.TYPE_NOTIFICATION);
				cur = manager.getCursor();
				sMagicSounds = cur.getCount();
			}
			catch(Exception ex){}
			finally{
				try{
					if (cur != null)
						cur.close();
				}
				catch(Exception ex){}
			}
		}
		return sMagicSounds;
	}
	
	public static String getMagicTouchSound(int sound){
		// Index 0 means no sound, and index n maps to cursor row n-1. This matches the extra
		// option ChoiceMap adds to the sound count.
		if (sound == 0)
			return "";
		Cursor cur = null;
		try{
			RingtoneManager mManager =  new RingtoneManager(ContextCarrier.get());
			mManager.setType(RingtoneManager.TYPE_NOTIFICATION);
			cur = mManager.getCursor(); 
			if (cur == null)
				return "";
			if (!cur.moveToPosition(sound-1))
				return "";
			String baseUri = cur.getString(RingtoneManager.URI_COLUMN_INDEX);
			String id = cur.getString(RingtoneManager.ID_COLUMN_INDEX);
			// Builds the sound URI by appending the row id to the base URI column.
			String full_path = baseUri+"/"+id;
			cur.close();
			return full_path;
			
		}
		catch(Exception ex){
		}
		finally{
			if (cur != null)
				cur.close();
		}
		// Any exception or missing row produces an empty string, the same result as no sound.
		return "";

	}

	public static float getMagicTouchVolume(float progress){
		// Maps progress to a log-scaled volume. Progress 0 gives value 100 and volume 0. Progress
		// 0.5 gives 50, then log 50 / log 100 ≈ 0.85, so the volume is about 0.15. Progress 0.99
		// or more clamps the value to 1, giving volume 1. The int cast truncates, so 0.505 acts
		// like 0.50.
		int value = Math.max(1, 100-(int)(progress*100));
		float volume = (float)(Math.log(value)/Math.log(100));
		return 1f-volume;
	}
}

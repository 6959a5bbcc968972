/*
 * Holds every configurable setting as a Choice in a map under a string key. Each Choice gets a
 * start value from ChoiceKeys and an option count that is either fixed or read from TAppConfig.
 * Callers read and write by key, and each write to a known key notifies every registered
 * ChoiceListener with the choice's name. Some choices override setValue: writing the background
 * style cascades writes into the layer set and layers choices through this map, so listeners hear
 * those keys before the style key itself. The copy constructor rebuilds the defaults and then
 * replays another map's values in ChoiceManager's key order.
 */
package com.cylatra.choices;

import com.cylatra.util.BitDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChoiceMap {

	/** The choices. */
	private final Map<String, Choice> mChoices = new HashMap<String, Choice>();
	
	/** The Interface Listener. */
	public interface ChoiceListener{
		void onUpdate(String choiceKey);
	}
	
	/** The list of listeners. */
	private final List<ChoiceListener> mListeners = Collections.synchronizedList(new ArrayList<ChoiceListener>());
		
	/**
	 * Package-private. The option counts taken from TAppConfig mostly read app resources, so
	 * construction needs ContextCarrier to supply a context.
	 */
	ChoiceMap (){
		
		int current_value = ChoiceKeys.BACKGROUND_STYLE_DEFAULT;
		int max_value = TAppConfig.getApplicationBackgroundTotal();
		Choice choice = new Choice<Integer>("background_style_v3", current_value, max_value) {
			@Override
			public void setValue(Integer value) {
				super.setValue(value);
				// Only values below the number of default backgrounds are mirrored into the layer
				// set. With 4 defaults, style 2 sets the layer set to 2, while style 5 leaves it
				// unchanged.
				if (value < TAppConfig.getApplicationBackgroundDefault()){
					ChoiceMap.this.setValue("background_layerset_v3", value);
				}
				// Runs on every style write, so changing the style always resets layers to its
				// default. The reset passes through the layers override below and notifies
				// listeners before the outer setValue does.
				ChoiceMap.this.setValue("background_layers_v3", ChoiceKeys.BACKGROUND_LAYERS_DEFAULT);
			}
		};
		mChoices.put("background_style_v3", choice);

		int max_shuffle = 5;
		mChoices.put("background_shuffle_v3", new Choice<Integer>("background_shuffle_v3", Integer.valueOf(ChoiceKeys.BACKGROUND_SHUFFLE_DEFAULT), max_shuffle));

		int default_add = ChoiceKeys.BACKGROUND_ADD_DEFAULT;
		int possible_add = 1;
		mChoices.put("background_add_v3", new Choice<Integer>("background_add_v3", Integer.valueOf(default_add), possible_add));
		
		int default_background = ChoiceKeys.BACKGROUND_LAYERSET_DEFAULT;
		int static_backgrounds = TAppConfig.getApplicationBackgroundDefault();
		mChoices.put("background_layerset_v3", new Choice<Integer>("background_layerset_v3", default_background, static_backgrounds));
		
		current_value = ChoiceKeys.BACKGROUND_LAYERS_DEFAULT;
		max_value = TAppConfig.getApplicationBackgroundLayers();
		choice = new Choice<Integer>("background_layers_v3", current_value, max_value) {
			@Override
			public void setValue(Integer value) {
				// Stores the result of combining the incoming value with the current one through
				// BitDecoder rather than the raw value. This also applies to the reset issued by
				// the style choice.
				super.setValue(BitDecoder.updatedConfig(value, getValue()));
			}
		};
		mChoices.put("background_layers_v3", choice);
		
		// Offers one option more than the configured frame count.
		int frames = TAppConfig.getApplicationFramesNumber()+1;
		mChoices.put("background_frame_v3", new  Choice<Integer>("background_frame_v3" , Integer.valueOf(ChoiceKeys.BACKGROUND_FRAME_DEFAULT), frames));
		
		current_value = ChoiceKeys.BACKGROUND_PARALLAX_DEFAULT;
		max_value = 3;
		choice = new Choice<Integer>("background_parallax_v3", current_value, max_value);
		mChoices.put("background_parallax_v3", choice);
		
		current_value = ChoiceKeys.DECORATION_STYLE_DEFAULT;
		max_value = TAppConfig.getApplicationDecorationStates();
		choice = new Choice<Integer>("decoration_style_v3", current_value, max_value);
		mChoices.put("decoration_style_v3", choice);
		
		float speed = ChoiceKeys.DECORATION_SPEED_DEFAULT;
		mChoices.put("decoration_speed_v4",  new Choice<Float>("decoration_speed_v4", speed, 2));
		
		current_value = ChoiceKeys.ELEMENT_STYLE_DEFAULT;
		max_value = TAppConfig.getApplicationElementStates();
		choice = new Choice<Integer>("element_style_v3", current_value, max_value) {
			@Override
			public void setValue(Integer value) {
				// The value is combined with the current one in the same way as for the layers
				// choice.
				super.setValue(BitDecoder.updatedConfig(value, getValue()));
			}
		};
		mChoices.put("element_style_v3", choice);
		float start_value = ChoiceKeys.ELEMENT_NUMBER_DEFAULT;
		mChoices.put("element_number_v4", new Choice<Float>("element_number_v4", start_value, 2));
		
		start_value = ChoiceKeys.ELEMENT_SIZE_DEFAULT;
		mChoices.put("element_size_v4", new Choice<Float>("element_size_v4", start_value, 2));
		
		start_value = ChoiceKeys.ELEMENT_SIZE_DELTA_DEFAULT;
		mChoices.put("element_size_delta_v4",  new Choice<Float>("element_size_delta_v4", start_value, 2));
		
		start_value = ChoiceKeys.ELEMENT_SPEED_DEFAULT;
		mChoices.put("element_speed_v4",  new Choice<Float>("element_speed_v4", start_value, 2));
		
		int current_clock = ChoiceKeys.CLOCK_STYLE_DEFAULT;
		// Offers one option more than the configured clock count.
		int clocks_number = TAppConfig.getApplicationClocksNumber()+1;
		mChoices.put("clock_style_v3",  new Choice<Integer>("clock_style_v3", current_clock , clocks_number));
		
		start_value = ChoiceKeys.CLOCK_SIZE_DEFAULT;
		mChoices.put("clock_size_v4",  new Choice<Float>("clock_size_v4", start_value , 2));
		
		mChoices.put("clock_position_v3",  new Choice<Integer>("clock_position_v3", ChoiceKeys.CLOCK_POSITION_DEFAULT, 9));
		
		mChoices.put("yourname_text_v3",  new Choice<String>("yourname_text_v3", "", 1));

		mChoices.put("yourname_pattern_v3",  new Choice<Integer>("yourname_pattern_v3", ChoiceKeys.YOURNAME_PATTERN_DEFAULT, TAppConfig.getApplicationYournamePatterns()));
		
		mChoices.put("yourname_color_v3",  new Choice<Integer>("yourname_color_v3", ChoiceKeys.YOURNAME_COLOR_DEFAULT, TAppConfig.getApplicationYournameColors()));
		
		mChoices.put("yourname_typeface_v3", new Choice<Integer>("yourname_typeface_v3", ChoiceKeys.YOURNAME_TYPEFACE_DEFAULT, TAppConfig.getApplicationYournameTypefaceNumber()));
		
		start_value = ChoiceKeys.YOURNAME_SIZE_DEFAULT;
		mChoices.put("yourname_size_v4", new Choice<Float>("yourname_size_v4", start_value, 2));
		
		mChoices.put("yourname_position_v3", new Choice<Integer>("yourname_position_v3", ChoiceKeys.YOURNAME_POSITION_DEFAULT , 9));
		
		mChoices.put("emoji_items_v3", new Choice<String>("emoji_items_v3", "", 1));
		
		mChoices.put("emoji_animation_v3", new Choice<Integer>("emoji_animation_v3", ChoiceKeys.EMOJI_ANIMATION_DEFAULT, 5));
		
		start_value = ChoiceKeys.EMOJI_NUMBER_DEFAULT;
		mChoices.put("emoji_number_v4",  new Choice<Float>("emoji_number_v4", start_value, 2));
		
		start_value = ChoiceKeys.EMOJI_SIZE_DEFAULT;
		mChoices.put("emoji_size_v4",  new Choice<Float>("emoji_size_v4", start_value, 2));
		
		start_value = ChoiceKeys.EMOJI_SPEED_DEFAULT;
		mChoices.put("emoji_speed_v4", new Choice<Float>("emoji_speed_v4", start_value, 2));
		
		current_value = ChoiceKeys.MAGICTOUCH_STYLE_DEFAULT;
		max_value = TAppConfig.getApplicationMagictouchStates();
		choice = new Choice<Integer>("magictouch_style_v3", current_value, max_value) {
			@Override
			public void setValue(Integer value) {
				// The value is combined with the current one in the same way as for the layers
				// choice.
				super.setValue(BitDecoder.updatedConfig(value, getValue()));
			}
		};
		mChoices.put("magictouch_style_v3", choice);

		// Adds one option because TAppConfig.getMagicTouchSound treats 0 as no sound and n as
		// notification row n-1. If the sound count failed and stayed -1, this choice gets 0
		// options.
		mChoices.put("magictouch_sound_v3", new Choice<Integer>("magictouch_sound_v3", ChoiceKeys.MAGICTOUCH_SOUND_DEFAULT, TAppConfig.getApplicationMagictouchSounds()+1));

		mChoices.put("magictouch_volume_v4", new Choice<Float>("magictouch_volume_v4", ChoiceKeys.MAGICTOUCH_VOLUME_DEFAULT, 2));
		
		// Records that the style choice affects layers; callers get it back through
		// getInvalidators.
		mChoices.get("background_style_v3").setInvalidator(new String[]{"background_layers_v3"});
	}
	
	/**
	 * Copies the source map's values by calling each Choice's setValue directly, while this map
	 * has no listeners yet. Order matters: if the style key is applied after the layers key, the
	 * style override resets layers to its default.
	 */
	ChoiceMap(ChoiceMap map_choice){
		this();
		for(String key : ChoiceManager.getOrderedKeys(this)){
			Choice choice = mChoices.get(key);
			// Ends the whole copy at the first ordered key this map lacks, so later keys keep
			// their defaults.
			if (choice == null)
				break;
			choice.setValue(map_choice.getValue(key));
		}
	}
	
	/** Gets the value. */
	public Object getValue(String key){
		// An unknown key returns null, the same result as a choice whose stored value is null.
		Choice choice = mChoices.get(key);
		if (choice != null)
			return choice.getValue();
		return null;
	}

	public Set<String> getChoiceKeys(){
		// This is the HashMap's live key view, which has no fixed order.
		return mChoices.keySet();
	}
	
	public int getMaxOptions(String key){
		Choice choice = mChoices.get(key);
		if (choice != null)
			return choice.getNumberOptions();
		// An unknown key reports 0 options.
		return 0;
	}
	
	public void setMaxOptions(String key, int value){
		Choice choice = mChoices.get(key);
		// Unknown keys are silently ignored.
		if (choice != null){
			choice.setNumberOptions(value);
			return;
		}
	}

	public Invalidator getInvalidators(String key){
		Choice choice = mChoices.get(key);
		if (choice != null)
			return choice.getInvalidator();
		return null;
	}
	
	/** Sets the value. */
	public void setValue(String key, Object value){
		Choice choice = mChoices.get(key);
		// An unknown key changes nothing and notifies no one.
		if (choice != null){
			choice.setValue(value);
			// Iterates over a snapshot, so a listener may add or remove listeners inside onUpdate
			// without a ConcurrentModificationException. Copying the synchronized list takes its
			// lock.
			for(ChoiceListener listener: new ArrayList<ChoiceListener>(mListeners)){
				// Listeners receive the choice's own name. Nested writes made by an override have
				// already notified their own keys.
				listener.onUpdate(choice.getName());
			}
		}
	}
	
	public void addListener(ChoiceListener listener){
		// A listener already present, by equals, is not added again.
		if (mListeners.contains(listener))
			return;
		mListeners.add(listener);
	}
	
	public void removeListener(ChoiceListener listener){
		// Any exception during removal is swallowed.
		try{
			if (mListeners.contains(listener))
				mListeners.remove(listener);
		}
		catch(Exception ex){}
	}
	
}

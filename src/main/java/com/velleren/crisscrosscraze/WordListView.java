/*
 * Lays out a word list in rows grouped by word length, shortest first, with an "N letter words"
 * heading above each group and rows wrapped to the view's width. The rows are built once, on the
 * first size change, because wrapping needs the width. Words in the controller's persisted used
 * set are struck through as they are added. Touching a word that is not used calls
 * controller.onSelectWord, and strikeWord and unstrikeWord find a word's view by its text and
 * toggle its used state.
 */
package com.velleren.crisscrosscraze;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class WordListView extends TableLayout {
	private List<String> words;
	private CrissCrossController controller;
	/**
	 * Makes sure the rows are built only once, so later size changes keep the existing rows and do
	 * not wrap them again.
	 */
	private boolean wordViewsCreated = false;
	private List<WordView> wordViewList = new ArrayList<WordView>();
	
	public WordListView(Context context, List<String> words, CrissCrossController controller) {
		super(context);
		// The list passed in is copied before sorting, so the caller's list keeps its order.
		this.words = sortStringsByLength(words);
		this.controller = controller;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if(!wordViewsCreated) {
			createWordViews(w, h);
			wordViewsCreated = true;
			// The rows are added during a layout pass, so they are laid out in the next one.
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}
	
	public List<WordView> getWordViewList() {
		return wordViewList;
	}
	
	private void createWordViews(int w, int h) {
		Set<String> usedWords = controller.getPersistedWordsUsed();

		wordViewList.clear();
		int currentWordLength = 0;
		int lineLength = 0;
		LinearLayout layout = null;

		for(String word : words) {
			// Because the words are sorted by length, a change in length marks the start of a new
			// group, which gets its own heading and a fresh row. currentWordLength starts at 0, so
			// a first word of any nonzero length opens the first group.
			if(word.length() != currentWordLength) {
				lineLength = 0;
				layout = createLayoutForWordsOfSameLength();
				currentWordLength = word.length();
				addView(createWordLengthView(currentWordLength));
				addView(layout);
			}
			
            final WordView wv = new WordView(getContext(), word);

            wordViewList.add(wv);
            wv.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                	boolean result = false;
                    // Only ACTION_DOWN on a word that is not used yet starts a selection.
                    // Returning true claims the event for this view, and returning false lets used
                    // words ignore the touch.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (!wv.isWordUsed()) {
                            WordListView.this.controller.onSelectWord(wv, event);
                            result = true;
                        }
                    }
                    return result;
                }
            });
            
			// Start a new line when the words no longer fit the width
			lineLength += wv.getTextWidth() + wv.getPaddingRight() + 10;
			// lineLength already includes this word, so the word that crosses w goes first on the
			// new line, and the count restarts with its width. Example with w = 300 and 130 px
			// per word: 130, 260, then 390, which moves the third word down and restarts at 130.
			if(lineLength >= w) {
				lineLength = wv.getTextWidth() + wv.getPaddingRight() + 10;
				layout = createLayoutForWordsOfSameLength();
				addView(layout);
				
			}
			layout.addView(wv);
			// strikeWord searches the rows already added, and this word's view was added on the
			// line above, so the search finds it.
			if(usedWords.contains(word))
				strikeWord(word);
		}	
	}
	
	private LinearLayout createLayoutForWordsOfSameLength() {
		LinearLayout scrollLayout = new LinearLayout(getContext());
		scrollLayout.setOrientation(LinearLayout.HORIZONTAL);
		return scrollLayout;
	}
	
	private TextView createWordLengthView(int length) {
		TextView tv = new TextView(getContext());
		tv.setText(length + " letter words");
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		return tv;
	}
	
	private List<String> sortStringsByLength(List<String> words) {
		List<String> sortedList = new ArrayList<String>(words);  // Copy because we don't want to sort in place
        Collections.sort(sortedList, new StringLengthComparator());
        return sortedList;
	}
	
	/**
	 * Orders strings by length, shortest first.
	 */
	private class StringLengthComparator implements Comparator<String> {
	    @Override
	    public int compare(String s1, String s2) {
	        // Lengths are never negative, so the subtraction cannot overflow. Collections.sort is
	        // stable, so words of equal length keep the order they were given in.
	        return s1.length() - s2.length();
	    }
	}
	
	public void strikeWord(String word) {
		// Throws a RuntimeException if no word view has this text.
		getWordViewWithText(word).setWordUsed();
	}
	
	public void unstrikeWord(String word) {
		getWordViewWithText(word).setWordUnused();
	}
	
	private WordView getWordViewWithText(String text) {
		View v;
		WordView wordView;
	
		// Searches two levels: each child that is a ViewGroup (a row) and the WordViews inside it.
		// The heading TextViews are skipped. If a word appears twice, the first match is returned.
		for(int i = 0; i < getChildCount(); i++) {
			v = getChildAt(i);
			if(v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) getChildAt(i);
				for(int j = 0; j < vg.getChildCount(); j++) {
					v = vg.getChildAt(j);
					if(v instanceof WordView) {
						wordView = (WordView) v;		
						if(wordView.getWord().equals(text)) {
							return wordView;
						}
					}
				}
			}
		}
		throw new RuntimeException("Could not find word '" + text +  "' in scrollview.");
	}
}

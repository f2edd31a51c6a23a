/*
 * Checks that FormatEntity's item setters write back into its list strings: after one text and one
 * picture are edited, only the strings are copied into a new entity, whose lists must hold the
 * edited items in place.
 */
package com.dg11185.weposter;

import static org.junit.Assert.assertEquals;

import com.dg11185.weposter.make.entity.FormatEntity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The list strings a page is saved with (FormatEntity.texts / pics) after an edit. */
public class FormatEntityTest {

	@Test
	public void editedItemsSurviveTheListStrings() {
		FormatEntity f = new FormatEntity();
		f.setTexts("[\"标题\",\"正文\",\"落款\"]");
		f.setTextsList(1, "新的正文");
		f.setPics("[\"http://h/img/a.png\",\"http://h/img/b.png\"]");
		f.setPicsList(1, "http://h/img/up_1.jpg");
		FormatEntity back = new FormatEntity();
		back.setTexts(f.getTexts());
		back.setPics(f.getPics());
		assertEquals(List.of("标题", "新的正文", "落款"), items(back.getTextsList()));
		assertEquals(List.of("http://h/img/a.png", "http://h/img/up_1.jpg"), items(back.getPicsList()));
	}

	/** The items as the app reads them (quotes dropped, see EditPosterActivity.getEditWebViewOption). */
	private static List<String> items(List<String> list) {
		List<String> out = new ArrayList<>();
		for (String s : list) {
			// Quotes and edge spaces are dropped so items compare the same whether or not the list
			// keeps JSON quoting.
			out.add(s.replace("\"", "").trim());
		}
		return out;
	}
}

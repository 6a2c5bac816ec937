/*
 * Gives LTutorialActivity three tutorial pages, each a drawable with two string resources for the
 * PDF tools, document scanner and translate features, and returns MainActivity from getNextClass.
 */
package com.zentavex.pdfdocscanner.activity

import android.app.Activity
import com.github.lanvotor.tutorial.Tutorial
import com.tutorial.LTutorialActivity
import com.zentavex.pdfdocscanner.R

/**
 * The tutorial shown after the intro (FirstActivity); MainActivity follows it.
 */
class TutActivity : LTutorialActivity() {

    override fun getTutorialList(): List<Tutorial.TutParams> = listOf(
        Tutorial.TutParams(R.drawable.home_pdf_tools, R.string.tut_desc_pdf_tools, R.string.home_pdf_tools),
        Tutorial.TutParams(R.drawable.home_doc_scanner, R.string.tut_desc_doc_scanner, R.string.home_doc_scanner),
        Tutorial.TutParams(R.drawable.home_translate, R.string.tut_desc_translate, R.string.home_translate)
    )

    override fun getNextClass(): Class<out Activity> = MainActivity::class.java
}

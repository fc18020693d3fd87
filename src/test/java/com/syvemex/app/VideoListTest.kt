/*
 * Robolectric tests of the VideoList screen after a real sign-in. They cover the two floating
 * buttons, switching tabs between the readings and downloads fragments, logout, rotation, and the
 * sectioned readings list. Switching tabs hides and shows fragments that stay in the fragment
 * manager, so the tests check isHidden on the fragments found there.
 */
package com.syvemex.app

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.syvemex.app.TestSupport.idle
import com.syvemex.app.TestSupport.rows
import com.syvemex.app.View.DownloadsFragment
import com.syvemex.app.View.Login
import com.syvemex.app.View.ReadingsFragment
import com.syvemex.app.View.VideoList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class VideoListTest {
    @Before
    fun setUp() = TestSupport.setUpDevice()

    @Test
    fun navigationFabAndLogout() {
        val list = TestSupport.openVideoList("ada@example.com", "aws-pass-101")
        val fab2 = list.findViewById<FloatingActionButton>(R.id.fab2)
        // The main fab toggles fab2: the first press shows it and the second hides it.
        list.findViewById<View>(R.id.fab).performClick()
        assertEquals(View.VISIBLE, fab2.visibility)
        list.findViewById<View>(R.id.fab).performClick()
        assertTrue(fab2.visibility != View.VISIBLE)

        val nav = list.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // On the Downloads tab the readings fragment is hidden and fab2 stops taking clicks; going
        // back to readings restores both.
        nav.selectedItemId = R.id.downloadsFragment
        idle()
        val fragments = list.supportFragmentManager.fragments
        assertTrue(fragments.single { it is ReadingsFragment }.isHidden)
        assertFalse(fragments.single { it is DownloadsFragment }.isHidden)
        assertFalse(fab2.isClickable)
        nav.selectedItemId = R.id.readingsFragment
        idle()
        assertFalse(fragments.single { it is ReadingsFragment }.isHidden)
        assertTrue(fab2.isClickable)

        // Logout asks first. Confirming removes the stored token, opens Login and finishes this
        // screen.
        list.findViewById<ImageButton>(R.id.logoutImage).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Logging Out?", shadowOf(dialog).title.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertNull(list.getSharedPreferences("User", Context.MODE_PRIVATE).getString("Jwt", null))
        assertEquals(Login::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
        assertTrue(list.isFinishing)
    }

    @Test
    fun afterRotationTheTabsSwitchTheRestoredReadings() {
        // After recreate, filter rather than single collects every ReadingsFragment, so a
        // duplicate would show up as a two-element list. The only one present must be hidden by
        // the tab switch.
        val list = Robolectric.buildActivity(VideoList::class.java, TestSupport.signIn("ada@example.com", "aws-pass-101")).setup().recreate().get()
        list.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.downloadsFragment
        idle()
        assertEquals(listOf(true), list.supportFragmentManager.fragments.filter { it is ReadingsFragment }.map { it.isHidden })
    }

    @Test
    fun readingsAreGroupedInSectionsThatExpandAndCollapse() {
        val list = TestSupport.openVideoList("ada@example.com", "aws-pass-101")
        val readings = list.supportFragmentManager.fragments.single { it is ReadingsFragment }.view!!
        // The label shows 6 while only the three section headers are rows.
        assertEquals("Readings(6)", readings.findViewById<TextView>(R.id.planner_label).text.toString())
        val recycler = readings.findViewById<RecyclerView>(R.id.recyclerView)
        val headers = rows(recycler)
        assertEquals(listOf("Getting Started", "Core Readings", "Review"), headers.map { it.findViewById<TextView>(R.id.listSection).text.toString() })

        headers[1].performClick()
        idle()
        // Expanding the second header gives 3 headers + 2 readings = 5 rows, with its first
        // reading at row 2.
        assertEquals(5, rows(recycler).size)
        val row = rows(recycler)[2]
        assertEquals("First principles", row.findViewById<TextView>(R.id.textViewTitle).text.toString())
        assertEquals("Reading 4: Foundations", row.findViewById<TextView>(R.id.textViewReadingTitle).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.imageDownloadButton).visibility)

        rows(recycler)[0].performClick()
        idle()
        // Expanding the first header as well adds its 3 readings, 5 + 3 = 8; collapsing it returns
        // the list to 5.
        assertEquals(8, rows(recycler).size)
        rows(recycler)[0].performClick()
        idle()
        assertEquals(5, rows(recycler).size)
    }
}

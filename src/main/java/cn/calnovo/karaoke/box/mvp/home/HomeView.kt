package cn.calnovo.karaoke.box.mvp.home

import com.calnovo.epg.model.EpgPage

/** The home screen as its presenter drives it. */
interface HomeView {
    fun showTabs(epgPages: List<EpgPage>)

    fun updatePage(page: EpgPage)

    fun onTabsLoaded()

    fun onTabsLoadFailed()
}

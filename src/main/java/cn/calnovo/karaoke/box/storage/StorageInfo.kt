package cn.calnovo.karaoke.box.storage

/** One storage the app can write to: the path of the app's directory on it. */
class StorageInfo(val path: String)

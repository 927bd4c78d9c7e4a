package com.talrito.spotitube

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.viewModelScope
import androidx.media3.session.MediaController
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repo = MusicRepository(this)
        val vm = PlayerViewModel(this, repo)
        vm.controller = MediaController()
        // Signed out, the sync returns at once and the local library stays as it is.
        vm.viewModelScope.launch {
            repo.syncFromFirestore()
            vm.refreshLibrary()
        }
        setContent { MainScreen(vm, repo) }
    }
}

package com.ralnevex.main.function.health.healthnews.activity

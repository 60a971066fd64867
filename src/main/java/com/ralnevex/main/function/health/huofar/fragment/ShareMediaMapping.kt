package com.ralnevex.main.function.health.huofar.fragment

package com.ralnevex.main.function.main.event

/**
 * 更新健康知识卡片
 *
 */
class updateHealthKnowledgeCard

package com.ralnevex.main.function.main.entity

/**
 * One row type serves both infoList and expertAnswerList; only answerId, doctorId and listenNum
 * are non-nullable.
 */
data class AskSearchDataEntity(
    var title: String?,//	标题
    var infoId: Int?,//	文章Id
    var likeNum: String?,//    浏览量
    var locationUrl: String?,//  文字转语音   http链接
    var image: String?,// 视频封面
    var answerId: Int,//	回答Id
    var doctorId: Int,//	专家Id
    var listenNum: Int,// 收听数
    var videoUrl: String?,//    视频     http链接
    var headerImgUrl: String?,// 	专家头像 http链接
    var doctorName: String?,// 专家姓名
    var desc: String?,//专家描述
    var litimg: String?,//	文章图片http链接
    var tagId: Long?,//民间偏方(专家回答所属栏目Id)
    var hospital: String?//	所属单位
)

package cn.valririo.www.vo.ai

/** One replacement of a recognised product by the cashier, as an operate log's JSON holds it. */
class ReplaceDetail

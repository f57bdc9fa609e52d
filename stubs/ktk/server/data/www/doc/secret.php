<!DOCTYPE html>
<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width,initial-scale=1"><title>隐私政策</title></head>
<body><h3>隐私政策</h3><p>本页面由本机的接口替身服务提供，用于开发和测试。</p></body></html>

// Sign-in page logic shared by auto_login.html and auto_login_mini.html; all native calls go through JSKitOnClient.
var init = {};
var accessCode = null;

function $(id) { return document.getElementById(id); }
function show(msg) { $('status').textContent = msg || ''; }
function fail(result, msg) { JSKitOnClient.methodWithJsonPara(JSON.stringify({result: result, msg: msg})); }

var preGetMobileUtil = {
    callBackGetMobile: function (json) {
        var r = typeof json === 'string' ? JSON.parse(json) : json;
        if (String(r.result) === '0' && r.accessCode) {
            accessCode = r.accessCode;
            $('mobile').textContent = r.encryptMobile || '';
            $('login').disabled = false;
            show('');
        } else {
            show(r.msg || '取号失败');
        }
    }
};

var commLogin = {
    callBackNetWorkStatus: function (json) {
        var r = typeof json === 'string' ? JSON.parse(json) : json;
        show(r.canAutoLogin ? '' : '当前网络无法一键登录');
    }
};

function closePopupForSdk() { $('loading').style.display = 'none'; }

function start() {
    init = JSON.parse(JSKitOnClient.getClientInitData());
    if (init.miniTitleName) { $('title').textContent = init.miniTitleName; }
    if (init.autoLoginTitleText) { $('title').textContent = init.autoLoginTitleText; }
    if (init.loginBtnText) { $('login').textContent = init.loginBtnText; }
    if (init.agreementText) { $('agreement').textContent = init.agreementText; }
    var cached = JSON.parse(JSKitOnClient.getAccessCodeData());
    if (cached.accessCode) {
        cached.result = 0;
        preGetMobileUtil.callBackGetMobile(cached);
    } else if (JSKitOnClient.isNetworkAvailable('{}') === 'true') {
        show('正在获取本机号码…');
        JSKitOnClient.preGetMobile(JSON.stringify({preGetMobileURL: init.requestUrl, preGetMobileParams: ''}));
    } else {
        show('网络不可用');
    }
}

function login() {
    $('loading').style.display = 'block';
    var params = JSKitOnClient.encryptParams(JSON.stringify({accessCode: accessCode, networkAuthParams: ''}));
    var xhr = new XMLHttpRequest();
    xhr.open('POST', init.authUrl);
    xhr.setRequestHeader('Content-Type', 'application/json');
    xhr.onload = function () {
        var r = JSON.parse(JSKitOnClient.decryptResult(xhr.responseText));
        if (r.result === 0) {
            JSKitOnClient.autoLoginSuccess();
        } else {
            closePopupForSdk();
            fail(r.result, r.msg);
        }
    };
    xhr.onerror = function () {
        closePopupForSdk();
        location.href = 'error.html';
    };
    xhr.send(params);
}

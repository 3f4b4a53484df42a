// Stand-in VPAID 2.0 creative: a short linear ad that fires its VPAID events in order.
function getVPAIDAd() {
  var listeners = {}, volume = 1;
  function fire(event, arg) { (listeners[event] || []).forEach(function (listener) { listener(arg); }); }
  return {
    handshakeVersion: function () { return '2.0'; },
    initAd: function () { fire('AdLoaded'); },
    startAd: function () {
      var events = ['AdStarted', 'AdImpression', 'AdVideoStart', 'AdVideoFirstQuartile', 'AdVideoMidpoint',
        'AdVideoThirdQuartile', 'AdVideoComplete', 'AdStopped'], i = 0;
      var timer = setInterval(function () { fire(events[i++]); if (i == events.length) clearInterval(timer); }, 500);
    },
    stopAd: function () { fire('AdStopped'); },
    skipAd: function () { fire('AdSkipped'); },
    pauseAd: function () { fire('AdPaused'); },
    resumeAd: function () { fire('AdPlaying'); },
    resizeAd: function () { fire('AdSizeChange'); },
    expandAd: function () {},
    collapseAd: function () {},
    subscribe: function (listener, event) { (listeners[event] = listeners[event] || []).push(listener); },
    unsubscribe: function () {},
    getAdExpanded: function () { return false; },
    getAdSkippableState: function () { return false; },
    getAdVolume: function () { return volume; },
    setAdVolume: function (value) { volume = value; fire('AdVolumeChange'); }
  };
}

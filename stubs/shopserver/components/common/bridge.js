// The container's JS bridge as every shipped page uses it (packed into each component beside its
// page): a synchronous call names its service and action in prompt()'s message and gets its answer
// back at once; an asynchronous one ("callNative") gets its result back through
// BNJS.callBackJs(result, key).
var callbacks = {};
window.BNJS = window.BNJS || {};
BNJS.callBackJs = function (result, key) {
  var cb = callbacks[key];
  delete callbacks[key];
  if (cb) { cb(result); }
};
function callAsync(service, action, args, cb) {
  var key = service + "." + action + "." + new Date().getTime() + Math.random();
  callbacks[key] = cb;
  prompt("callNative", JSON.stringify({cmd: {service: service, action: action}, key: key, args: args || {}}));
}
function callSync(service, action, args) {
  return JSON.parse(prompt(JSON.stringify({service: service, action: action}), JSON.stringify(args || {})));
}
